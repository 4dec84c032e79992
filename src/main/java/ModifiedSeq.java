//Holds an element's name with the original and the modified sequence
public class ModifiedSeq  {
 	String element_name; 	// exon/intron name
	/**
	 * The exons joined with no intron; newSeq has the intron inserted.
	 */
	String origianlSeq;
	String newSeq;
}
