/**
 * Returns the reverse complement of a nucleotide string: A, C, G and T swap with their partner in
 * either case, any other character is kept, and the result is reversed, e.g. "AAcG" becomes
 * "CgTT".
 */
public class ReverseCmpliment {
	public static String RC (String inSeq) {
		Integer len=inSeq.length();
		StringBuilder outSeq= new StringBuilder(len);
		for (int i=0; i<len; i++){
			switch(inSeq.charAt(i)) {
			case 'A': outSeq.append('T'); break;
			case 'C': outSeq.append('G'); break;
			case 'T': outSeq.append('A'); break;
			case 'G': outSeq.append('C'); break;
			case 'a': outSeq.append('t'); break;
			case 'c': outSeq.append('g'); break;
			case 't': outSeq.append('a'); break;
			case 'g': outSeq.append('c'); break;
			default: outSeq.append(inSeq.charAt(i)); break;
			}
		}
		outSeq.reverse();
		return outSeq.toString();
	}
}
