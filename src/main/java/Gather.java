/*
 * Collects per-position base counts from many sample files into one table, keyed by location and
 * then by sample name, and writes it with two columns per sample. getGatherInput loads each
 * matching file through loadCountData, which records the sample name and passes each line to
 * countLineToGathrInfoWithRefseq. That method's body here only prints a marker, so sampelsInfo
 * gains entries only where it is overridden. getGatherOutput must run after loading: it sorts
 * samplesNames, then writes one row per location key in TreeMap order, leaving empty cells where a
 * sample has no data.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeMap;

public class Gather {
	class BCSort implements Comparator<String> {

		@Override
		public int compare(String s1, String s2) {
			
			// Orders names by the integer after the first two characters of the text before the
			// first underscore. For example, "XY3_b" (3) sorts before "XY12_a" (12). A non-numeric
			// remainder throws NumberFormatException.
			String s1_cmp = s1.split("_", 2)[0];
			String s2_cmp = s2.split("_", 2)[0];
			
			// remove two-letter prefix
			s1_cmp = s1_cmp.substring(2);
			s2_cmp = s2_cmp.substring(2);
		    // ascending order
			return Integer.compare(Integer.valueOf(s1_cmp), Integer.valueOf(s2_cmp));
		}
	}
	
	class MidSort implements Comparator<String> {

		@Override
		public int compare(String s1, String s2) {
			
			String s1_cmp = s1.split("_", 2)[0];
			String s2_cmp = s2.split("_", 2)[0];
			
			// remove three-letter prefix
			s1_cmp = s1_cmp.substring(3);
			s2_cmp = s2_cmp.substring(3);
		    // ascending order
			return Integer.compare(Integer.valueOf(s1_cmp), Integer.valueOf(s2_cmp));
		}
	}
	
	class StartSort implements Comparator<String> {

		@Override
		public int compare(String s1, String s2) {
			
			// The whole text before the first underscore must be an integer, so "15_a" compares as
			// 15 and sorts after "9_b".
			String s1_cmp = s1.split("_", 2)[0];
			String s2_cmp = s2.split("_", 2)[0];
			
		    // ascending order
			return Integer.compare(Integer.valueOf(s1_cmp), Integer.valueOf(s2_cmp));
		}
	}
	

	
	
	protected LocationByChrm locations = new LocationByChrm();
	protected ArrayList<String> samplesNames = new ArrayList<String>();
	
	protected TreeMap<String, TreeMap<String,LineInfo>> sampelsInfo =  new TreeMap<String,TreeMap<String,LineInfo>>();

	
	final int SORT_MID = 0;
	void getGatherInput(String path,String postfix){
		// load every file in the folder whose name ends with the given postfix
		File folder = new File(path);
		File[] listOfFiles = folder.listFiles();
		
		for (int i = 0; i < listOfFiles.length; i++) {
			if (listOfFiles[i].isFile()) {
				String file_name = listOfFiles[i].getName();
				// The full file name, postfix included, becomes the sample name that heads an
				// output column and keys the inner maps of sampelsInfo.
				if (file_name.endsWith(postfix)) {
					System.out.println("load " + file_name);
					loadCountData(listOfFiles[i].getPath(), file_name);
				}
			}
		}
	}
	final int SORT_BC = 1;
	final int SORT_START = 2;
	protected void sortSamplesName(Integer sortType){
		// sortType is unboxed here. Values other than the three constants fall back to
		// case-insensitive alphabetical order.
		switch (sortType){
		case SORT_MID:
			Collections.sort(samplesNames,new MidSort());
			break;
		case SORT_BC:
			Collections.sort(samplesNames,new BCSort());
			break;
		case SORT_START:
			Collections.sort(samplesNames,new StartSort());
			break;
		default:
			Collections.sort(samplesNames, String.CASE_INSENSITIVE_ORDER);
		}
		
	}
	protected Integer calcMut(Character original,Integer As, Integer Cs, Integer Gs, Integer Ts){
		// Counts the bases that differ from the reference base: for 'G' with As=5, Cs=1, Gs=20 and
		// Ts=2 the result is 8. Any other character yields 0.
		switch (original){
		case 'A':
		case 'a':
			return Cs+Gs+Ts;
		case 'C':
		case 'c':
			return As+Gs+Ts;
		case 'G':
		case 'g':
			return As+Cs+Ts;
		case 'T':
		case 't':
			return As+Cs+Gs;
		}
		return 0;
	}
	class LineInfo {
		Integer goodNt = 0;
		Float ratio;
		Integer total = 0;
		Integer As = 0;
		Integer Cs = 0;
		Integer Gs = 0;
		Integer Ts;
		Integer gaps;
		Integer low;
		Character original;
		
		LineInfo(Integer in_total,Integer in_As, Integer in_Cs,Integer in_Gs, Integer in_Ts, Integer in_gaps,Integer in_low,Character in_original){
			total = in_total;
			As = in_As;
			Cs = in_Cs;
			Gs = in_Gs;
			Ts = in_Ts;
			gaps = in_gaps;
			low = in_low;
			original = in_original;
		}
		
		/**
		 * Adds another count line for the same location and sample; original keeps the value set
		 * by the constructor.
		 */
		void addLineInfo(Integer in_total,Integer in_As, Integer in_Cs,Integer in_Gs, Integer in_Ts, Integer in_gaps,Integer in_low,Character in_original){
			total += in_total;
			As += in_As;
			Cs += in_Cs;
			Gs += in_Gs;
			Ts += in_Ts;
			gaps += in_gaps;
			low += in_low;
		}
		
		
		String toSting(){
			// Usable count is total minus low and gaps. Example: total 50, low 5 and gaps 5 give
			// 40, and 4 differing bases give a ratio of 10.0. The ratio uses float division, so a
			// goodNt of 0 gives infinity or NaN rather than an exception, and the check that
			// follows then writes two empty cells.
			Integer goodNt = total - low - gaps;
			Integer mut = calcMut(original, As, Cs, Gs, Ts);
			Float ratio = 100.0F*mut/goodNt; 
			if (goodNt==0){
				return "\t\t";
			}
			return goodNt.toString()+"\t"+ratio.toString()+"\t";
		}
		
	}
	
		
	
	/*
	 * Load data file to gather by location and sample,
	 * reading lines until the end of file or an empty line
	 */
	
	void loadCountData(String countName,String sampleName){
		// The name is recorded before the file is opened, so an unreadable file still gets a
		// column, left with empty cells.
		samplesNames.add(sampleName);
		BufferedReader br = null;
		  
		try {
 			br = new BufferedReader(new FileReader(countName));

			String line = null;
				  
			// Reading stops at the first empty line, so anything after it is ignored.
			while (((line = br.readLine()) != null)&&(!line.isEmpty())) {
				countLineToGathrInfoWithRefseq(sampleName, line);
			}
		  	 
		} catch (IOException e) {
				System.out.println("error: "+e.getMessage());
		} finally {
			try {
				if (br != null)br.close();
			} catch (Exception e){
					System.out.println("final error: "+e.getMessage());
			}
		}

	}
		
	void countLineToGathrInfoWithRefseq(String sampleName, String line) {
		System.out.println("ba");
	}
	
	void getGatherOutput(String fileName,Integer sortType){
		sortSamplesName(sortType);
		
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(fileName));
			
			headingWrite(bw); // Track chrm location refseq location

			// write names of all samples
			for (String name : samplesNames ) {
					bw.write(name+"\t\t");
			}
			bw.write("\n");
			
			// all locations with at least one sample
			for (String locationInfo : sampelsInfo.keySet()){ // each location in series in one line
				bw.write(locationInfo+"\t"); 
				for (String name : samplesNames ) {
					// for each sample print accordingly 
					if (sampelsInfo.get(locationInfo).containsKey(name)){
						bw.write(sampelsInfo.get(locationInfo).get(name).toSting());
					} else {
						bw.write("\t\t");
					}
				}
				bw.write("\n");
			}

		} catch (IOException e) {
			System.out.println("error: "+e.getMessage());
		} finally {
			try{
				bw.close();
			}catch (Exception e){
				System.out.println("final error: "+e.getMessage());
			}
		}
	}
	void headingWrite(BufferedWriter bw) throws IOException {
		// Rows write only the location key under these five labels, so the key text must carry the
		// matching tab-separated fields for the columns to line up.
		bw.write("gene\tchrm\tlocation\trefseq\trefseq_location\t");
	}
}
