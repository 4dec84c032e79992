/*
 * Command-line gatherer that keys each position by gene, chromosome, position, transcript and
 * position within the transcript, so lines for different transcripts stay separate. main loads the
 * locations file, with optional column indexes for chromosome and position, before gathering the
 * input and writing the output with the given sort type. Each line is split on whitespace runs,
 * dropped when its chromosome is NA or its position is not among the loaded locations, and stored
 * per sample in a TreeMap under the five-field key.
 */
import java.util.TreeMap;

public class gatherRefseq extends Gather{

	public static void main(String[] args) {
		gatherRefseq gr = new gatherRefseq();
		if ((args.length != 5)&&(args.length != 7)) {
			System.out.println("Usage:gatherRefseq loactions_file path postfix outfile sort_type");
			System.out.println("Usage:gatherRefseq loactions_file path postfix outfile sort_type chrm_col loc_col");
			System.out.println("sort type: mid=0, BC=1,start=2,else=3");
			return;
		}
		if( args.length == 7) gr.locations.loadLocationFile(args[0],Integer.valueOf(args[5]),Integer.valueOf(args[6]));
		if( args.length == 5) gr.locations.loadLocationFile(args[0]);

		gr.getGatherInput(args[1],args[2]);
		gr.getGatherOutput(args[3],Integer.valueOf(args[4]));
	}

	@Override
	void countLineToGathrInfoWithRefseq(String sample, String inLine) {
		String[] parts = inLine.split("\\s+");
		String gene = parts[0];
		String chrm = parts[2];
		Long location = Long.valueOf(parts[3]);
		// Columns 4 and 5 are kept as text and used only in the key.
		String refseq = parts[4];
		String locationInRefseq = parts[5];
		Character original = parts[6].charAt(0);
		Integer total = Integer.valueOf(parts[7]);
		Integer As = Integer.valueOf(parts[8]);
		Integer Cs = Integer.valueOf(parts[9]);
		Integer Gs = Integer.valueOf(parts[10]);
		Integer Ts = Integer.valueOf(parts[11]);
		Integer gaps = Integer.valueOf(parts[12]);
		Integer low = Integer.valueOf(parts[13]);
			if (chrm.equals("NA")) return;
			if ( !locations.findLocation(chrm, location)) return;
			String key = createLocationKey(gene, chrm,location,refseq,locationInRefseq);
			if (!sampelsInfo.containsKey(key)) sampelsInfo.put(key, new TreeMap<String,LineInfo>());
			// a later line for the same sample replaces the earlier one
				LineInfo info = new LineInfo(total, As, Cs, Gs, Ts, gaps, low,original);
				sampelsInfo.get(key).put(sample, info);

	}

	private String createLocationKey(String gene,String chrm, Long location,String refseq,String locationInRefseq) {
		return gene + "\t" + chrm + "\t" + location + "\t" + refseq + "\t" + locationInRefseq;
	}

}
