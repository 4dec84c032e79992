/*
 * Translates a DNA string into one-letter amino-acid codes using the standard genetic code. The
 * constructor fills a codon table once, and getProtein reads the sequence in frame from its first
 * base, three bases at a time.
 */
import java.util.Hashtable;

public class ProteinPredicter {

	ProteinPredicter(){
		loadProteinsCodes();
	}
	String getProtein(String dnaSeq)
	{
		// Echoes the input to standard output before translating.
		System.out.println(dnaSeq);
		StringBuilder res = new StringBuilder();
		int i=0;
		// Only complete codons are read, so the last one or two bases are ignored: 'ATGGC' yields
		// 'M'. Codons missing from the table, such as lower-case ones or ones holding N, become
		// '?', and stop codons add the word STOP rather than one character.
		while(i < dnaSeq.length()-2){
			String key = dnaSeq.substring(i,i+3); 
			if(!proteinCodes.containsKey(key)){
				res.append("?");
			}
			else
				res.append(proteinCodes.get(key));
			i+=3;
		}
		return res.toString();
	}
	
	/**
	 * Keys are upper-case codons only; the constructor fills the table before any translation.
	 */
	Hashtable<String, String> proteinCodes = new Hashtable<String, String>();

	/**
	 * Holds 64 entries, one per codon, with three of them mapping to STOP.
	 */
	void loadProteinsCodes(){
		proteinCodes.put("ATT","I");
		proteinCodes.put("ATC","I");
		proteinCodes.put("ATA","I");

		proteinCodes.put("CTT","L");
		proteinCodes.put("CTC","L");
		proteinCodes.put("CTA","L");
		proteinCodes.put("CTG","L");
		proteinCodes.put("TTA","L");
		proteinCodes.put("TTG","L");

		proteinCodes.put("GTT","V");
		proteinCodes.put("GTC","V");
		proteinCodes.put("GTA","V");
		proteinCodes.put("GTG","V");

		proteinCodes.put("TTT","F");
		proteinCodes.put("TTC","F");

		proteinCodes.put("ATG","M");

		proteinCodes.put("TGT","C");
		proteinCodes.put("TGC","C");

		proteinCodes.put("GCT","A");
		proteinCodes.put("GCC","A");
		proteinCodes.put("GCA","A");
		proteinCodes.put("GCG","A");

		proteinCodes.put("GGT","G");
		proteinCodes.put("GGC","G");
		proteinCodes.put("GGA","G");
		proteinCodes.put("GGG","G");

		proteinCodes.put("CCT","P");
		proteinCodes.put("CCC","P");
		proteinCodes.put("CCA","P");
		proteinCodes.put("CCG","P");

		proteinCodes.put("ACT","T");
		proteinCodes.put("ACC","T");
		proteinCodes.put("ACA","T");
		proteinCodes.put("ACG","T");

		proteinCodes.put("TCT","S");
		proteinCodes.put("TCC","S");
		proteinCodes.put("TCA","S");
		proteinCodes.put("TCG","S");
		proteinCodes.put("AGT","S");
		proteinCodes.put("AGC","S");

		proteinCodes.put("TAT","Y");
		proteinCodes.put("TAC","Y");

		proteinCodes.put("TGG","W");

		proteinCodes.put("CAA","Q");
		proteinCodes.put("CAG","Q");

		proteinCodes.put("AAT","N");
		proteinCodes.put("AAC","N");

		proteinCodes.put("CAT","H");
		proteinCodes.put("CAC","H");

		proteinCodes.put("GAA","E");
		proteinCodes.put("GAG","E");

		proteinCodes.put("GAT","D");
		proteinCodes.put("GAC","D");

		proteinCodes.put("AAA","K");
		proteinCodes.put("AAG","K");

		proteinCodes.put("CGT","R");
		proteinCodes.put("CGC","R");
		proteinCodes.put("CGA","R");
		proteinCodes.put("CGG","R");
		proteinCodes.put("AGA","R");
		proteinCodes.put("AGG","R");

		proteinCodes.put("TAA","STOP");
		proteinCodes.put("TAG","STOP");
		proteinCodes.put("TGA","STOP");

	}
	
}
