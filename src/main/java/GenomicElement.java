/*
 * Parses a FASTA-like element file and hands each element's refseq name, coordinates, name and
 * sequence to insert_element_data. This base class only logs that call, and ExonsData overrides it
 * to store exons. The class also joins element sequences and scans a sequence codon by codon, in
 * frame 0, for stop codons or their reverse complements.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class GenomicElement {
	/**
	 * Indices into the split header pieces used by loadRefseqElements. RANGE_NUM_COL and
	 * ELEMENT_NAME_COL both pick the second piece, each of a different split.
	 */
	static final Integer NAME_COL = 0;
	static final Integer NAME_NM_COL = 2;
	static final Integer NAME_NUM_COL = 3;
	static final Integer RANGE_COL = 1;
	static final Integer RANGE_NUM_COL = 1;
	static final Integer START_COL = 0;
	static final Integer END_COL = 1;
	static final Integer ELEMENT_NAME_COL =  1;
	
	void loadRefseqElements(Refseqs refseqs, String element_file_name){

		 
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(element_file_name));
			String line = null;
		  
			String refseq_name = null;
			StringBuilder seq = new StringBuilder();
			boolean first = true;
		  
			Integer start=-1,end=-1;
			String element_name="";
	
			
			/*
			 * FASTA-like format: a '>' header line with the element
			 * name and range, followed by its sequence lines
			 */
			while (((line = br.readLine()) != null)&&(!line.isEmpty())) {
				if (line.charAt(0)=='>'){
					// An element is known to be complete only when the next header arrives, so
					// each header first flushes the previous element. insert_element_data must
					// copy seq, because it is cleared right after.
					if (!first) {
						insert_element_data(refseqs,refseq_name,seq,start,end,element_name);
					} else {
						first = false;
					}
					// Example header ">a_b_P_7 k=e3:10-20": splitting the first field on '_' gives
					// refseq "P_7". The text after ':' in the second field gives start 10 and end
					// 20. The element name is "e3:10-20", the text between the first and second
					// '='.
					String[] parts =  line.split("\\s");
					// seq name
					String[] name_parts = parts[NAME_COL].split("_");
					refseq_name = name_parts[NAME_NM_COL]+"_"+name_parts[NAME_NUM_COL];
					// info
					String[] range_parts = parts[RANGE_COL].split(":");
					// get element number
					String[] exon_name_parts = parts[RANGE_COL].split("=");
					element_name = exon_name_parts[ELEMENT_NAME_COL];
					// gene location
					String[] range = range_parts[RANGE_NUM_COL].split("-");
					start = Integer.valueOf(range[START_COL]);
					end = Integer.valueOf(range[END_COL]);
					// exon seq
					seq.setLength(0);
				} else {
					seq.append(line);
				}
			}   
			//load last element
			insert_element_data(refseqs,refseq_name,seq,start,end,element_name);
		  
		} catch (IOException e) {
			System.out.println("error: "+e.getMessage());
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (Exception e) {
				System.out.println("final error: "+e.getMessage());
			}
		}
	
	}

	void insert_element_data(Refseqs refseqs,String refseq_name,StringBuilder seq,Integer start,Integer end,String element_name){
		System.out.println("insert_element_data prototype");
	}
	
	/**
	 * Concatenates every element's sequence in list order; ExonsData stores the result as the full
	 * sequence to compare against.
	 */
	public  String create_old_seq(ArrayList<GenomicElementData> exon_list){
		StringBuilder old_seq = new StringBuilder();
		for (int i=0;i<exon_list.size();i++){
			old_seq.append(exon_list.get(i).seq);
		}
		return old_seq.toString();
	}
	
	final String[] STOP_CODONS = {"TAG","TAA","TGA"};
	final String[] STOP_CODONS_RC = {"CTA","TTA","TCA"};
	final Integer STOP_CODONS_NUM = 3;
	final int CODON_SIZE = 3;
	final int SKIP = 3;
	
	protected boolean check_for_stop_codon(String new_seq){
		// Only frame 0 is scanned, in steps of 3, while i < length - 3, so a codon ending exactly
		// at the sequence end is not tested. For 9 nt, the codons at 0 and 3 are checked but the
		// one at 6 is not. A sequence of 3 nt or fewer returns false at once.
		for (int i=0;i<new_seq.length()-CODON_SIZE;i+=SKIP){
			for (int j=0;j<STOP_CODONS_NUM;j++){
				if (new_seq.substring(i, i+CODON_SIZE).indexOf(STOP_CODONS[j])!=-1){
					System.out.println(new_seq.length()+"\t"+i+"\t"+new_seq.substring(i, i+CODON_SIZE)+'\t'+STOP_CODONS[j]);
					System.out.println(new_seq);
					return true;		
				}
			}
		}
		System.out.println("no stop codon");
		return false;
	}
	
	/**
	 * Same scan and bounds, matching CTA, TTA and TCA, the reverse complements of TAG, TAA and
	 * TGA.
	 */
	protected boolean check_for_stop_codon_rc(String new_seq){
		for (int i=0;i<new_seq.length()-CODON_SIZE;i+=SKIP){
			for (int j=0;j<STOP_CODONS_NUM;j++){
				if (new_seq.substring(i, i+CODON_SIZE).indexOf(STOP_CODONS_RC[j])!=-1){
					System.out.println(new_seq.length()+"\t"+i+"\t"+new_seq.substring(i, i+CODON_SIZE)+'\t'+STOP_CODONS_RC[j]);
					System.out.println(new_seq);
					return true;		
				}
			}
		}
		System.out.println("no stop codon");
		return false;
	}


}
