public class GenomicElementData {
		Integer start;
		Integer end;
		String seq;
		String element_name;
		boolean change_frame; // true if the sequence length is not a multiple of 3
		
		GenomicElementData(Integer gstart,Integer gend,String in_seq,String in_element_name){
			start = gstart;
			end = gend;
			seq = in_seq;
			element_name = in_element_name;
			// A 120-nt sequence gives false and 121 nt gives true. The flag is set once here and
			// does not follow later changes to seq.
			if (seq.length() % 3 == 0){
				change_frame = false; // frame not change
			} else {
				change_frame = true; // net frame change
			}
		}
}
