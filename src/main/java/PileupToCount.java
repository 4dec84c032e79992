/*
 * Turns pileup text files into per-position base-count tables. main picks a mode from the argument
 * count, and run_on_dir walks a folder, sending each file whose name ends with the postfix to
 * AnalizePileup, which feeds every line to one CountLocations. Each line becomes a CountLocation
 * whose analyseRes tallies A, C, G, T, other and low-quality reads, and on the '-' strand the
 * tallies are complemented. With a SNP table, a percent-mismatch flag and a SNP flag are added to
 * each row. In the refseq mode, the shared genome and refseqs fields must be loaded before
 * run_on_dir, because each line is then mapped to genomic coordinates through them.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

public class PileupToCount {

	/**
	 * Takes the place of the input postfix in the output name: for sample.pu with postfix .pu, the
	 * output is sample.count in the same folder.
	 */
	final String COUNT_POSTFIX = ".count";
	final static String PU_POSTFIX = ".pu";
	
	final int PU_POSTFIX_LEN = 3;
	public static void main(String[] args) {
		PileupToCount pc = new PileupToCount();
		// The argument count alone selects the mode: nine maps refseqs, seven or six scan a folder
		// (six uses the .pu postfix), and four handles one file without SNP or mismatch flags.
		switch(args.length){
		case 9:
		{
			// In this mode geneData is always false, so lines are parsed in the short column
			// layout.
			pc.run_on_dir_with_refeq(args[0],Integer.valueOf(args[1]),Integer.valueOf(args[2]),Integer.valueOf(args[3]),args[4],args[5],args[6],args[7],args[8]);
			break;
		}		
		case 7:
		{	
			pc.run_on_dir(args[0],Boolean.valueOf(args[1]),Integer.valueOf(args[2]),Integer.valueOf(args[3]),Integer.valueOf(args[4]),args[5],args[6],false);
			break;
		}
		case 6:{
			pc.run_on_dir(args[0],Boolean.valueOf(args[1]),Integer.valueOf(args[2]),Integer.valueOf(args[3]),Integer.valueOf(args[4]),args[5],PU_POSTFIX,false);
			break;
		}
		case 4:{
			pc.run_on_file_no_mut_finding(args[0],args[1],Integer.valueOf(args[2]),Integer.valueOf(args[3]));
			break;
		}
		default:
		{
			System.out.println("Usage: PileupToCount path geneData(true/false) quality_threshold quality_offset(33) min_mutation_% SNPs_file postfix");
			System.out.println("Usage: PileupToCount path geneData(true/false) quality_threshold quality_offset(33) min_mutation_% SNPs_file ");
			System.out.println("Usage: PileupToCount file outfile quality_threshold quality_offset(33)");
			System.out.println("Usage: PileupToCount path quality_threshold quality_offset(33) min_mutation_% genome_file SNPs_file postfix, refseq_file refseq_align_file");
		}
		}
	}

	/**
	 * Shared by every file processed; filled by run_on_dir_with_refeq and read in AddLocationInfo
	 * only when find_genomic_location is set.
	 */
	Refseqs refseqs = new Refseqs();
	Genome genome = new Genome();
	
	//analyses one file as count only, no mutation finding
	private void run_on_file_no_mut_finding(String fileName, String outFile, int qulTreshold, int qulOffset){
		// A null SNP table makes AddLocationInfo skip findMut and findSnp and print the short row
		// with a start column, so the -1 threshold is never read.
		AnalizePileup(fileName,outFile,false,qulTreshold,qulOffset,-1,null,false);
	}
		
	//analyses all files in a dir with the same pattern
	private void run_on_dir_with_refeq(String path, int qulTreshold, int qulOffset, int minMut, String genomFile,String SNPsFile,String postfix, String refseq_file, String refseq_align_file){
		System.out.println("load geneome");
		// Loading must come before run_on_dir, since every line is then looked up through genome
		// and refseqs.
		genome.loadGenome(genomFile);
		System.out.println("load data");
		load_refeqs_data(refseq_file, refseq_align_file);
		run_on_dir(path, false, qulTreshold, qulOffset, minMut, SNPsFile, postfix, true);
	}
	
	//analyses all files in a dir with the same pattern
	private void run_on_dir(String path, boolean geneData, int qulTreshold, int qulOffset, int minMut, String SNPsFile, String postfix, boolean find_genomic_location){
		File folder = new File(path);
		
		// The SNP table is read once and reused for every file in the folder.
		HashMap<String, HashSet<Long>> snps = loadSnp(SNPsFile);

		File[] listOfFiles = folder.listFiles();
		// listFiles returns null when the path is not a readable directory, so nothing is
		// processed.
		if (listOfFiles == null) {
			System.out.println("error: "+path+" is not a folder");
			return;
		}
		String out;
		for (int i = 0; i < listOfFiles.length; i++){
			if (listOfFiles[i].isFile())
			{
				String file_name = listOfFiles[i].getName();
				if (file_name.endsWith(postfix)){
					out = new File(folder, file_name.substring(0, file_name.length()-postfix.length())+COUNT_POSTFIX).getPath();
					AnalizePileup(listOfFiles[i].getPath(),out,geneData,qulTreshold,qulOffset,minMut,snps,find_genomic_location);
				}
			}
		}
	}
	
	/**
	 * Builds a chromosome-to-positions map from lines shaped like chr:position. Reading stops at
	 * the first empty line, and a line without a colon or with a non-numeric position throws. On
	 * an IO error the positions read so far are returned.
	 */
	private HashMap<String, HashSet<Long>> loadSnp(String snpsFile) {
		HashMap<String,HashSet<Long>> snps = new HashMap<String, HashSet<Long>>();
		BufferedReader br = null;
		try 
		{
			br = new BufferedReader(new FileReader(snpsFile));

			String line = null;
			while ((line = br.readLine()) != null && !line.isEmpty()) 
			{
				String[] parts = line.split(":");
				String chr = parts[0];
				long loc = Long.valueOf(parts[1]);
				if (!snps.containsKey(chr)){
					snps.put(chr, new HashSet<Long>());
				}
				snps.get(chr).add(loc);
			}
		}
		catch (IOException e)
		{
			System.out.println("error: "+e.getMessage());
		}
		finally
		{
			if (br != null)
			{			
				try { br.close(); } catch (Exception e) { System.out.println("final error: "+e.getMessage()); }
			}			
		}		
		return snps;
	}

	//analsys pileup Files
	void AnalizePileup(String pileupFile,String countFile,boolean geneData,int qulTreshold, int qulOffset, int minMut, HashMap<String, HashSet<Long>> snps,boolean find_genomic_location){
		// Reads the pileup until end of file or the first empty line and writes one row per
		// accepted line. The writer is opened before any line is read, so countFile is truncated
		// even when no row follows.
		BufferedReader br = null;
		BufferedWriter bw = null;
		try 
		{
			br = new BufferedReader(new FileReader(pileupFile));
			bw = new  BufferedWriter(new FileWriter(countFile));

			String line = null;
			// One CountLocations serves the whole file; it keeps no per-line state, and each line
			// gets its own CountLocation.
			CountLocations cl = new CountLocations();
			while ((line = br.readLine()) != null && !line.isEmpty()) 
			{
				cl.AddLocationInfo(bw,line,geneData,qulTreshold,qulOffset,minMut,snps,find_genomic_location);
			}
		}
		catch (IOException e)
		{
			System.out.println("error: "+e.getMessage());
		}
		finally
		{
			if (br != null)
			{			
				try { br.close(); } catch (Exception e) { System.out.println("final error: "+e.getMessage()); }
				// Closing the writer flushes the buffered rows to countFile.
				try { bw.close(); } catch (Exception e) { System.out.println("final error: "+e.getMessage()); }
			}			
		}		
	}


	/**
	 * Holds the tallies for one pileup position. others counts unrecognised bases and 's' inside
	 * an indel, and low counts bases at or below the quality threshold. SNP and mut stay '.' until
	 * findSnp or findMut set them.
	 */
	class CountLocation
	{
		String gene;
		char strand;
		char originalNt;
		char originalRefseq;
		int count=0;
		int As=0;
		int Cs=0;
		int Gs=0;
		int Ts=0;
		int others=0;
		int low=0;

		char SNP = '.';
		char mut = '.';
		
		/**
		 * Reads shown as '.' or ','; at the end of analyseRes they are added to the base named by
		 * originalNt.
		 */
		int ntCount = 0;
		
		/**
		 * Chromosome and location are not stored; callers pass them again to printData and
		 * findSnp.
		 */
		void setCountLocation(final String inChrm, final Long inLocation, final String inGene, final char inStrand, 
				final int inCount, final char inOriginal, final String res,final String qul, int qulTreshold, int qulOffset){
			gene = inGene;
			strand = inStrand;
			originalNt = inOriginal;
			count = inCount;
			analyseRes(res,qul,qulTreshold,qulOffset);
		}

		/**
		 * An A with more than minEditing G reads, or a T with more than minEditing C reads, is
		 * marked '*'; any other alternative base above the limit gives '#'. Example: originalNt
		 * 'A', Gs 5, minEditing 3 gives '*'.
		 */
		void findEditing(int minEditing){
			switch(originalNt)
			{
			case 'a':
			case 'A':	
				if(Gs>minEditing)
					mut='*';
				else if(Ts>minEditing || Cs>minEditing)
					mut='#';
				break;
			case 'c':
			case 'C':
				if(Ts>minEditing || Gs>minEditing || As>minEditing)
					mut='#';
				break;
			case 'g':
			case 'G':
				if(Ts>minEditing || Cs>minEditing || As>minEditing)
					mut='#';
				break;
			case 't':
			case 'T':	
				if(Cs>minEditing)
					mut='*';
				else if(As>minEditing || Gs>minEditing)
					mut='#';
				break;
			}
		}

		void findMut(int minPercentMut){
			// Low and other reads are removed from the depth before the ratio. Example: count 20,
			// low 2, others 0, originalNt 'A', As 15, minPercentMut 10 gives cleanCount 18 and
			// (18-15)/18 ≈ 0.167 > 0.10, so mut becomes '#'. A base other than ACGT leaves mut
			// '.'.
			float cleanCount = count-low-others;
			float minMut = ((float)(minPercentMut))/100;
			switch(originalNt)
			{
			case 'a':
			case 'A':	
				if((cleanCount-As)/cleanCount>minMut)
					mut='#';
				break;
			case 'c':
			case 'C':
				if((cleanCount-Cs)/cleanCount>minMut)
					mut='#';
				break;
			case 'g':
			case 'G':
				if((cleanCount-Gs)/cleanCount>minMut)
					mut='#';
				break;
			case 't':
			case 'T':
				if((cleanCount-Ts)/cleanCount>minMut)
					mut='#';
				break;
			}
		}

		/**
		 * The row ends with a newline. Without printSNP the location is written as a start/end
		 * pair (location-1, location) and no flags follow; a write error is logged and the row is
		 * lost.
		 */
		void printData(BufferedWriter bw,final String inChrm, final Long inLocation, final boolean geneData, final boolean printSNP, char original, String genomic_location)
		{
			StringBuilder sb = new StringBuilder();
			if (geneData )
			{
				sb.append(gene+"\t");
				sb.append(strand+"\t");
			}
			if(genomic_location != null){
				sb.append(genomic_location);
			}
			sb.append(inChrm+"\t");
			if (!printSNP){
				sb.append((inLocation-1)+"\t");
			}
			sb.append(inLocation+"\t");
			sb.append(original+"\t");
			sb.append(count+"\t");
			sb.append(As+"\t");
			sb.append(Cs+"\t");
			sb.append(Gs+"\t");
			sb.append(Ts+"\t");
			sb.append(others+"\t");
			sb.append(low+"\t");
			if (printSNP){
				sb.append(SNP+"\t");
				sb.append(mut);
			}
			sb.append("\n");
			try {
				bw.write(sb.toString());
			} catch (IOException e) {
				System.out.println("error: "+e.getMessage());
			}
		}

		/**
		 * qulLoc walks the quality string and advances only on counted bases. '^' with the
		 * character after it, '$', a fixed set of other marks, and digits outside an indel are
		 * skipped without using a quality character. '+' or '-' enters indel mode, where digits
		 * build a length and that many following characters are skipped.
		 */
		void analyseRes(String res, String qul, int qulTreshold, int qulOffset)
		{
			boolean indel = false;
			int indelLen = 0;
			int qulLoc = 0;
			String sLength = "";
			int indelCount = 0;
			boolean start = false;
			for(int i=0;i<res.length();i++){	
				if(!start)
				{
					if(!indel)
					{
						switch(res.charAt(i))	
						{
						case '^': 
							start=true;
							continue;
						case '$':
						case ')':
						case '(':
						case 'F':
						case '&':
						case '%':
						case ':':
						case '\'':
						case '!':
							continue;//ignore
						case '-':
						case '+':
							indel = true;
							continue;
						}

						if (Character.isDigit(res.charAt(i)))
							continue;//ignore

						// When the base string holds more bases than quality characters, each
						// extra base is logged and not counted.
						if (qulLoc>=qul.length()){
							System.out.println("error in qul:	"+res+"	"+qul);
							continue;
						}
						//real nt
						if (qul.charAt(qulLoc)-qulOffset>qulTreshold){
							// Reached only when the score exceeds the threshold. With qulOffset 33
							// and qulTreshold 20, quality '5' (ASCII 53) scores 20 and counts as
							// low, while '6' scores 21 and is tallied here.
							switch(res.charAt(i))	
							{
							case '.':
							case ',': ntCount++;
							break;
							case 'a':
							case 'A': As++;
							break;
							case 'c':
							case 'C': Cs++;
							break;
							case 'g':
							case 'G': Gs++;
							break;
							case 't':
							case 'T': Ts++;
							break;
							default: others++;
							break;
							}
						}
						else 
							low++;
						// Quality advances for low and tallied bases alike, which keeps the two
						// strings aligned.
						qulLoc++;
					}
					else
					{
						if (Character.isDigit(res.charAt(i)))
						{
							// Digits accumulate, so '+12' gives a length of 12 rather than 1 and
							// then 2.
							sLength =sLength.concat(Character.toString(res.charAt(i)));
							indelLen = Integer.valueOf(sLength);
						}
						else 
						{
							// An 's' ends the indel at once and counts as other.
							if (res.charAt(i)=='s'){
								indel = false;
								indelCount = 0;
								indelLen = 0;
								sLength = "";
								others++;
							}
							else{
								indelCount++;
							}
							// Example: '+2AC' sets indelLen to 2; after 'A' and 'C', indelCount
							// reaches 2 and normal scanning resumes. Digits do not advance
							// indelCount.
							if (indelCount == indelLen){
								indel = false;
								indelCount = 0;
								indelLen = 0;
								sLength = "";
							}
						}
					}
				}
				else//skip the char that follows '^'
				{
					// The character after '^' is skipped without using a quality character.
					start=false;
				}
			}
			
			//adding the reference matching nts ('.' and ',') to the originalNt count
			switch(originalNt)
			{
			case 'a':
			case 'A': As+= ntCount;
				break;
			case 'c':
			case 'C': Cs+= ntCount;
				break;
			case 'g':
			case 'G': Gs+= ntCount;
				break;
			case 't':
			case 'T': Ts+= ntCount;
				break;
			}
		}

		public void findSnp(HashMap<String, HashSet<Long>> snps, String chrm,
				Long location) {
			// Marks '*' only when the exact chromosome name and location appear in the table from
			// loadSnp.
			if (snps.containsKey(chrm)){
				if (snps.get(chrm).contains(location)){
					SNP = '*';
				}
			}
		}

		/**
		 * Swaps A with T and C with G so the counts describe the complementary strand; count,
		 * others and low are unchanged.
		 */
		public void RC_resutls() {
			int temp = As;
			As = Ts;
			Ts = temp;
			
			temp = Cs;
			Cs = Gs;
			Gs = temp;
		}
	}

	/**
	 * Parses one pileup line into a CountLocation and writes its row. With geneData, the gene and
	 * strand columns come before the chromosome; otherwise the line begins with chromosome,
	 * location, base, depth, read bases and qualities.
	 */
	class CountLocations
	{
		final int GENE_NAME_COL = 0;
		final int STRAND_COL = 1;
		final int CHRM_COL = 2;
		final int LOCATION_COL = 3;
		final int COUNT_COL = 5;
		final int ORIGINAL_COL = 4;
		final int RES_COL = 6;
		final int QUL_COL = 7;
		
		final int RNA_DNA_DIFF = 2;
	
		
		void AddLocationInfo(BufferedWriter bw, String line, boolean geneData, int qulTreshold, int qulOffset, int minMut, HashMap<String, HashSet<Long>> snps, boolean find_genomic_location)
		{
			// Splits on single whitespace characters, so two adjacent separators give an empty
			// field and shift the later columns.
			String[] parts = line.split("\\s");
			String gene;
			char strand;
			String chrm;
			Long location;
			char original;
			int count;
			String res;
			String qul;
			if (geneData) 
			{
				if (parts.length<6||Integer.valueOf(parts[COUNT_COL])==0)
					return;

				gene=parts[GENE_NAME_COL];
				strand=parts[STRAND_COL].charAt(0);
				chrm=parts[CHRM_COL];
				location=Long.valueOf(parts[LOCATION_COL]);
				original = parts[ORIGINAL_COL].charAt(0);
				count=Integer.valueOf(parts[COUNT_COL]);
				res = parts[RES_COL];
				qul = parts[QUL_COL];
			}
			else 
			{
				// Lines with a depth of zero produce no row.
				if (parts.length<4||Integer.valueOf(parts[3])==0)
					return;

				gene = "";
				strand = '?';
				chrm=parts[0];
				location=Long.valueOf(parts[1]);
				original = parts[2].charAt(0);
				count=Integer.valueOf(parts[3]);
				
				res = parts[4];
				qul = parts[5];
			}
			String genomic_location = null;
			Character genOriginal;
			if(find_genomic_location){
				// In refseq mode the chromosome field names a refseq. A line that cannot be mapped
				// is dropped after getLocationString logs it.
				Location genLoc = find_genomic_location_from_refseq(chrm, location);
				genomic_location = getLocationString(chrm, genLoc);
				if(genLoc == null){
					return;
				}
				// The printed base comes from the genome at the mapped position, and the strand
				// comes from the refseq, replacing the strand read from the line.
				genOriginal = genome.getNT(genLoc.chrm,genLoc.location.intValue());
				strand = refseqs.getStrand(chrm);

			}else{
				genOriginal = original;
			}

			CountLocation cl = new CountLocation();
			cl.setCountLocation(chrm,location,gene, strand,count,original,res,qul,qulTreshold,qulOffset);

			// Only the strand value '-' triggers complementing. The printed base is replaced only
			// in gene mode, so in refseq mode the genome base is kept.
			if (strand =='-')
			{
				cl.RC_resutls();
				// the counts are swapped, so the base they are compared with is complemented too
				cl.originalNt = getUperCaseAndRC(strand, original);
				if (geneData)
					genOriginal = cl.originalNt;
			}

			// A null SNP table, passed only in the single-file mode, selects the short row without
			// flags.
			if (snps != null){
				cl.findMut(minMut);
				cl.findSnp(snps,chrm,location);	
				cl.printData(bw,chrm,location,geneData,true,genOriginal,genomic_location);
			}
			else{
				cl.printData(bw,chrm,location,geneData,false,genOriginal, genomic_location);
			}
		}

		/**
		 * For '-' returns the upper-case complement; otherwise upper-cases a lower-case base. Any
		 * other character comes back unchanged, so 'N' stays 'N'.
		 */
		private char getUperCaseAndRC(char strand, char original) {
			if (strand=='-')
			{//rc
				switch (original){
				case 'a':
				case 'A':
					original = 'T';
					break;
				case 'c':
				case 'C':
					original = 'G';
					break;
				case 'g':
				case 'G':
					original = 'C';
					break;
				case 't':
				case 'T':
					original = 'A';
					break;
				}
			}
			else{
				switch (original){
				case 'a':
					original = 'A';
					break;
				case 'c':
					original = 'C';
					break;
				case 'g':
					original = 'G';
					break;
				case 't':
					original = 'T';
					break;
				}
			}
			return original;
		}




	}

	private void load_refeqs_data(String refseq_file, String refseq_alignent_file) {
		refseqs.RefseqsInit(refseq_file, refseq_alignent_file);		
	}

	/**
	 * A null result means the refseq could not be mapped; AddLocationInfo then drops the line.
	 */
	public Location find_genomic_location_from_refseq(String refseq,Long location) {
		return(refseqs.GetGenomCoordinations(refseq,location));
	}
	/**
	 * Builds the four-column prefix gene, strand, chromosome, location, each followed by a tab, or
	 * a placeholder of the same width when no refseq is found.
	 */
	private String getLocationString(String refseq, Location resL) {
		if(resL == null){
			System.out.println(refseq+": no refseq found");
			return("NA\t?\tNA\t-1\t");
		}
		StringBuilder res = new StringBuilder();
		res.append(resL.gene+"\t");
		res.append(resL.strand+"\t");
		res.append(resL.chrm+"\t");
		res.append(resL.location+"\t");
		return res.toString();
	}


}
