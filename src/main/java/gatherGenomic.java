/*
 * Command-line gatherer that merges per-position base counts from samples into one table keyed by
 * gene, chromosome and position. main loads the locations file, with optional column indexes for
 * chromosome and position, then calls the inherited input and output steps with the path, postfix,
 * output file and sort type. Each input line is parsed by countLineToGathrInfoWithRefseq, kept
 * only if its position is among the loaded locations, and summed into sampelsInfo per sample.
 */
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.TreeMap;

public class gatherGenomic extends Gather{

	public static void main(String[] args) {
		gatherGenomic gg = new gatherGenomic();
		if ((args.length != 5)&&(args.length != 7)) {
			System.out.println("Usage:gatherGenomic loactions_file path postfix outfile sort_type");
			System.out.println("Usage:gatherGenomic loactions_file path postfix outfile sort_type chrm_col loc_col");
			System.out.println("mid=0, BC=1,start=2,else=3");
			return;
		}
		if( args.length == 7) gg.locations.loadLocationFile(args[0],Integer.valueOf(args[5]),Integer.valueOf(args[6]));
		if( args.length == 5) gg.locations.loadLocationFile(args[0]);

		gg.getGatherInput(args[1],args[2]);
		gg.getGatherOutput(args[3],Integer.valueOf(args[4]));
	}

	/**
	 * The header fields match the three tab-separated parts of the key.
	 */
	@Override
	void headingWrite(BufferedWriter bw) throws IOException {
		bw.write("gene\tchrm\tlocation\t");
	}

	@Override
	void countLineToGathrInfoWithRefseq(String sample, String inLine) {

		// Columns: 0 gene, 2 chromosome, 3 position, the first character of 6 as original, 7
		// total, 8 to 11 A, C, G and T counts, 12 gaps, 13 low; all are parsed before the NA
		// check, so every line needs numbers in these columns.
		String[] parts = inLine.split("\\s+");
		String gene = parts[0];
		String chrm = parts[2];
		Long location = Long.valueOf(parts[3]);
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
		// Leaving the transcript columns out of the key merges lines for the same position from
		// different transcripts of one gene.
		String key = createLocationKey(gene, chrm,location);
		if (!sampelsInfo.containsKey(key)) sampelsInfo.put(key, new TreeMap<String,LineInfo>());
		// counts for the same sample and location are summed
		if (!sampelsInfo.get(key).containsKey(sample)){
			LineInfo info = new LineInfo(total, As, Cs, Gs, Ts, gaps, low,original);
			sampelsInfo.get(key).put(sample, info);
		}
		else sampelsInfo.get(key).get(sample).addLineInfo(total, As, Cs, Gs, Ts, gaps, low,original);

	}

	private String createLocationKey(String gene,String chrm, Long location) {
		return gene + "\t" + chrm + "\t" + location;
	}
}
