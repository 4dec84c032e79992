//A chromosome location, optionally with its gene and strand
public class Location {
	String chrm; /*chromosome*/
	Long location; /*location*/
	String gene; /*gene name*/
	Character strand; /*gene strand*/
	
	/**
	 * Gene and strand stay null with this constructor.
	 */
	Location(String inChrom, Long inLoc) {
		chrm = inChrom;
		location = inLoc;
	}
	
	Location(String inChrom, Long inLoc, String inGene, Character inStrand) {
		chrm = inChrom;
		location = inLoc;
		gene = inGene;
		strand = inStrand;
	}
}
