/*
 * Loads transcript records from a whitespace-separated table into a map keyed by transcript name,
 * optionally attaches transcript-to-genome alignment blocks from a second file, and converts
 * positions along a transcript into genomic coordinates. RefseqsInit must run first, because it
 * fills refseqs and every lookup reads that map. GetGenomCoordinations uses a record's aligned
 * blocks when an alignment was loaded and its exon list otherwise; on the minus strand the
 * position is mirrored against the transcript length. loadExonsIntronsFromGenoem clips each exon
 * to the coding region, fetches exon and intron sequences from a Genome, reverse-complements them
 * for minus-strand transcripts and stores them in each record's lists.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

public class Refseqs {
	/**
	 * Selects the column layout the Refseq constructor parses; only the table layout has a header
	 * line to skip.
	 */
	enum REFSEQ_FILE_TYPE {table,bedfile};
	public void RefseqsInit(String refseqFile) {
		loadRefseqData(refseqFile,REFSEQ_FILE_TYPE.table);
	}
	/**
	 * The table is loaded before the alignment file because alignment lines are only attached to
	 * names already present in refseqs.
	 */
	public void RefseqsInit(String refseqFile,String refseqAlignFile) {
		loadRefseqData(refseqFile,REFSEQ_FILE_TYPE.table);
		LoadRefseqAlignData(refseqAlignFile);

	}
	/**
	 * Maps the trimmed transcript name to its record; a later line with the same name replaces the
	 * earlier one.
	 */
	Hashtable<String, Refseq> refseqs = new Hashtable<String, Refseq>();
	/**
	 * Returns null, after printing the trimmed name, when the transcript is unknown; otherwise
	 * pairs the record's chromosome, gene name and strand with the position from
	 * Refseq.GetGenomCoordinations, which is -1 when the position lies past the transcript's end.
	 */
	Location GetGenomCoordinations (String refseqName, Long location) {
		if ( !refseqs.containsKey(refseqName.trim()))
		{
			System.out.println(refseqName.trim());
			return null;
		}
			return new Location(
				refseqs.get(refseqName.trim()).chrom,
				refseqs.get(refseqName.trim()).GetGenomCoordinations(location),
				refseqs.get(refseqName.trim()).geneName,
				refseqs.get(refseqName.trim()).strand
					);

	}
	void loadRefseqData(String refseq_file_name,REFSEQ_FILE_TYPE fileType) {
		BufferedReader br = null;


		try {

			String line;

			br = new BufferedReader(new FileReader(refseq_file_name));
			// table files start with a header line
			if (fileType == REFSEQ_FILE_TYPE.table){
				line = br.readLine();
			}
			// Reading stops at end of file or at the first empty line, so records after a blank
			// line are never loaded.
			while (((line = br.readLine()) != null) && (!line.isEmpty())) {
				Refseq newRefseq = new Refseq(line,fileType);
				refseqs.put(newRefseq.name, newRefseq);
			}

		} catch (IOException e) {
			// Read errors are printed, not rethrown; records parsed before the failure stay in
			// refseqs.
			System.out.println("error: " + e.getMessage());
		} finally {
			try {
				if (br != null)br.close();
			} catch (Exception ex) {
				System.out.println("final error: " + ex.getMessage());
			}
		}


	}
	/**
	 * Each line is an alignment record: column 10 names the transcript, 11 gives its aligned
	 * length, 14 the chromosome, 18 the block count, and 19 to 21 comma lists of block sizes,
	 * transcript starts and genomic starts.
	 */
	void LoadRefseqAlignData(String refseq_align_file_name) {
		BufferedReader br = null;


		try {

			String line = null;

			br = new BufferedReader(new FileReader(refseq_align_file_name));
			// skip the header line
			line = br.readLine();
			while (((line = br.readLine()) != null) && (!line.isEmpty())) {
			// Splitting on a single whitespace character means two adjacent separators produce an
			// empty field and shift every later column.
			String[] parts = line.split("\\s");
			String refseqName = parts[10].trim();
			if (refseqs.containsKey(refseqName)) {
				String chrom = parts[14];
				// Alignments to chromosome names containing "random" are ignored, leaving the
				// record on its exon-based mapping.
				if (chrom.indexOf("random") == -1) {
				String sizes = parts[19];
				String tStarts = parts[21];
				Integer blockCount = Integer.valueOf(parts[18]);
				String qStarts = parts[20];
					// Blocks are appended, so a second alignment line for the same transcript adds
					// its blocks after the first and overwrites the aligned length.
					refseqs.get(refseqName).createAlignExonList(blockCount, sizes, qStarts, tStarts);
					refseqs.get(refseqName).hasAlignment = true;
					refseqs.get(refseqName).aliExonLenght = Integer.valueOf(parts[11]);
				}
				}
			else System.out.println("refseq: " + refseqName + " not found in refseq list");

		}
		} catch (IOException e) {
			System.out.println("error: " + e.getMessage());
		} finally {
			try {
				if (br != null)br.close();
			} catch (Exception ex) {
				System.out.println("final error: " + ex.getMessage());
			}
		}


	}

	/**
	 * The length is end minus start, e.g. start 100 and end 150 give 50; the coordinate walks add
	 * up these lengths.
	 */
	class Exon{
		Integer start;
		Integer end;
		Integer frame;
		Integer length;
		Exon(Integer inStart,Integer inEnd, Integer inFrame)
		{
			start = inStart;
			end   = inEnd;
			frame = inFrame;
			length = end - start;
		}

	}
	/**
	 * Here start and end are positions along the transcript, and genomic is the chromosome
	 * position where the block begins.
	 */
	class AliExon extends Exon{
		Integer genomic;
		AliExon(Integer inStart,Integer inEnd, Integer inFrame,Integer genomicStart)
		{
			super(inStart, inEnd, inFrame);
			genomic = genomicStart;
		}

	}
	/**
	 * exons and exonsLength come from the table line, exonsAli and aliExonLenght from the
	 * alignment file, and exons_list and intron_list are filled by loadExonsIntronsFromGenoem.
	 */
	class Refseq{

		ArrayList<Exon> exons = new ArrayList<Exon>();
		ArrayList<AliExon> exonsAli = new ArrayList<AliExon>();
		ExonsData exons_list = new ExonsData();
		IntronsData intron_list = new IntronsData();
		boolean hasAlignment = false;
		String seq = null;
		Integer num = -1;
		String name;
		String chrom;
		Character strand;
		Integer start;
		Integer end;
		Integer cdsStart;
		Integer cdsEnd;
		Integer exnCount;
		String exnsStart;
		String exnsEnd;
		Integer score;
		String geneName;
		String cdsStartStat;
		String cdsEndStat;
		String exnFrame;
		Integer length;
		Integer exonsLength=0;
		Integer aliExonLenght=0;
		/**
		 * Table columns are number, name, chromosome, strand, start, end, coding start and end,
		 * exon count, comma lists of exon starts and ends, score, gene name, two coding-status
		 * fields and a frame list. A bedfile line gives chromosome, start, end, name and, in
		 * column 5, the strand, and becomes one exon spanning the whole interval.
		 */
		Refseq(String line,REFSEQ_FILE_TYPE fileType) {
			String[] parts = line.split("\\s");

			switch(fileType) {
			case table:
				num = Integer.valueOf(parts[0]);
				name = parts[1].trim();
				chrom = parts[2];
				strand = parts[3].charAt(0);
				start = Integer.valueOf(parts[4]);
				end = Integer.valueOf(parts[5]);
				cdsStart = Integer.valueOf(parts[6]);
				cdsEnd = Integer.valueOf(parts[7]);
				exnCount = Integer.valueOf(parts[8]);
				exnsStart = parts[9];
				exnsEnd = parts[10];
				score = Integer.valueOf(parts[11]);
				geneName = parts[12];
				cdsStartStat = parts[13];
				cdsEndStat = parts[14];
				exnFrame = parts[15];
				createExonList(exnCount,exnsStart,exnsEnd,exnFrame);
				length = Math.abs(end-start);
				break;

			case bedfile:

				chrom = parts[0];
				start = Integer.valueOf(parts[1]);
				end = Integer.valueOf(parts[2]);
				name = parts[3].trim();
				geneName = parts[3];
				length = Math.abs(end-start);
				strand = parts[5].charAt(0);
				exons.add(new Exon(start,end,0));
				exonsLength = end - start;
				break;

			default:
				break;

			}


		}
		/**
		 * Reads the first exnCount entries of each comma list, so each list must hold at least
		 * that many; exonsLength grows by every exon's length, e.g. exons 100-150 and 200-260 give
		 * 110.
		 */
		public void createExonList(Integer exnCount, String exnsStart,String exnsEnd,String exnFrame) {
			String[] starts = exnsStart.split(",");
			String[] ends = exnsEnd.split(",");
			String[] frames = exnFrame.split(",");
			for (int i=0 ; i<exnCount ;i++){
				Integer exnStart = Integer.valueOf(starts[i]);
				Integer exnEnd = Integer.valueOf(ends[i]);

				exons.add( new Exon(exnStart,exnEnd,Integer.valueOf(frames[i]))) ;
				exonsLength += (exnEnd - exnStart);
			}

		}
		/**
		 * Block i covers transcript positions qStart to qStart plus size and begins on the genome
		 * at tStart; e.g. size 60, qStart 50 and tStart 2000 give an AliExon spanning 50-110 at
		 * genomic 2000.
		 */
		public void createAlignExonList(Integer blockCount, String sizes,String qStarts, String tStarts) {
			String[] qStart = qStarts.split(",");
			String[] tStart = tStarts.split(",");
			String[] size = sizes.split(",");
			for (int i=0 ; i<blockCount ;i++){

				exonsAli.add( new AliExon(Integer.valueOf(qStart[i]),
						Integer.valueOf(qStart[i])+Integer.valueOf(size[i]),
						0,
						Integer.valueOf(tStart[i]))) ;
			}

		}

		String GetGeneName(){
			return geneName ;
		}
		/**
		 * Both ends are inclusive and the chromosome must match exactly; Objects.equals keeps a
		 * null chromosome from throwing.
		 */
		boolean IsLocationInRefseq (String locChrom, Integer location){
			if (!Objects.equals(locChrom, chrom)) return false;
			if ((location >= start)&&(location <= end)) return true;
			else return false;
		}
		Long GetGenomCoordinations(Long location) {
			if (!this.hasAlignment) return findGenomicFromExom(this.exons,location);
			else return findGenomicFromAliExom(this.exonsAli,location);

		}
		/**
		 * Walks the exons in list order, adding each length to lenFormStart until reaching the
		 * exon that holds location; returns -1 when location lies beyond all exons.
		 */
		private Long findGenomicFromExom (ArrayList<Exon> exonList, Long location ) {
			Long lenFormStart=0L;
			if (this.strand == '+') {
				for (int i=0; i<exonList.size(); i++){
					if (( lenFormStart + exonList.get(i).length >=location)) {
						// With exons 100-150 and 200-260 on the plus strand, location 30 gives
						// 130; location 70 passes the first exon (lenFormStart 50) and gives 200 +
						// 20 = 220.
						return exonList.get(i).start+(location - lenFormStart);
					}
					else lenFormStart += exonList.get(i).length;
				}
			}
			else {
				lenFormStart=0L;
				// The position is mirrored against the total exon length and then located from the
				// lowest exon upward, using a strict comparison and a +1 offset; with the same
				// exons, location 10 gives rev_start 100 and 200 + 50 + 1 = 251.
				Long rev_start = exonsLength-location;
				for (int i=0; i<exonList.size(); i++) {
					if (( lenFormStart + exonList.get(i).length >rev_start)) {
						return exonList.get(i).start + (rev_start-lenFormStart)+1;

					}
					else lenFormStart += exonList.get(i).length;
				}

			}
			return -1L;
		}
		/**
		 * Uses each block's own transcript start instead of a running total, and mirrors
		 * minus-strand positions against the aligned length read from the alignment file; returns
		 * -1 when no block reaches location.
		 */
		private Long findGenomicFromAliExom (ArrayList<AliExon> exonList, Long location ) {
			if (this.strand == '+') {

				for (int i=0; i<exonList.size(); i++){
					if ( exonList.get(i).
							start + exonList.get(i).length >=location)
						{
						// With blocks 0-50 at 1000 and 50-110 at 2000, location 70 falls in the
						// second block and gives 2000 + (70 - 50) = 2020.
						return exonList.get(i).genomic + (location - exonList.get(i).start);

					}
				}
			}
			else{
				// With aliExonLenght 110 and location 10, rev_start is 100, which falls in the
				// second block: 2000 + 100 - 50 + 1 = 2051.
				Long rev_start = aliExonLenght-location;
				for (int i=0;i<exonList.size();i++) {
					//TODO: was it always reversed?
					if (exonList.get(i).start +exonList.get(i).length > rev_start) {
						return exonList.get(i).genomic + rev_start - exonList.get(i).start + 1;
					}
				}


			}
			return -1L;

		}
	}
	/**
	 * Returns '?' after printing the trimmed name when the transcript is unknown.
	 */
	public char getStrand(String refseqName) {
		if ( !refseqs.containsKey(refseqName.trim()))
		{
			System.out.println(refseqName.trim());
			return '?';
		}
			return refseqs.get(refseqName.trim()).strand;



	}
	/**
	 * Transcripts come from a Hashtable, so they are processed in no fixed order; within a
	 * transcript, plus-strand exons run forward and minus-strand exons run backward, so each list
	 * is filled in transcript order.
	 */
	public void loadExonsIntronsFromGenoem(Genome genome) {

		for(Map.Entry<String, Refseq> cur_refseq: this.refseqs.entrySet()) {

			if (cur_refseq.getValue().strand == '+') {

				for(int i=0; i < cur_refseq.getValue().exons.size(); ++i) {
					Exon exon = cur_refseq.getValue().exons.get(i);
					Integer exon_start = getExonStart(exon, cur_refseq.getValue());
					Integer exon_end = getExonEnd(exon, cur_refseq.getValue());
					// Exons wholly outside the coding region get -1 from the clipping helpers and
					// are skipped, together with the intron after them.
					if (exon_start > -1 && exon_end > -1) {
						String exon_name = cur_refseq.getValue().chrom + ":" + exon_start.toString() + "-" + exon_end.toString();
						System.out.println(exon_name);
						// The name and the fetched sequence both use the coding-clipped bounds, so
						// untranslated parts are dropped.
						String exon_seq = genome.getSeq(cur_refseq.getValue().chrom, exon_start, exon_end);
						this.refseqs.get(cur_refseq.getKey()).exons_list.add_exon(exon_start, exon_end, exon_seq, exon_name);
						// The last exon in genomic order has no following intron.
						if (i < cur_refseq.getValue().exons.size() - 1) {
							// The intron lies between the unclipped exon end and the next exon's unclipped start.
							Integer intron_start = exon.end + 1;
							Integer intron_end = cur_refseq.getValue().exons.get(i + 1).start - 1;
							if (intron_start < intron_end) {
								String intron_name = cur_refseq.getValue().chrom + ":" + intron_start.toString() + "-" + intron_end.toString();
								System.out.println(intron_name);
								String intron_seq = genome.getSeq(cur_refseq.getValue().chrom, exon.end, intron_end + 1);
								this.refseqs.get(cur_refseq.getKey()).intron_list.add_intron(intron_start, intron_end, intron_seq, intron_name);
							}
						}
					}
				}
			}
			else {
				for(int i = cur_refseq.getValue().exons.size() - 1; i >= 0; --i) {
					Exon exon = cur_refseq.getValue().exons.get(i);
					Integer exon_start = getExonStart(exon, cur_refseq.getValue());
					Integer exon_end = getExonEnd(exon, cur_refseq.getValue());
					if (exon_start > -1 && exon_end > -1) {
						String exon_name = cur_refseq.getValue().chrom + ":" + exon_start.toString() + "-" + exon_end.toString();
						System.out.println(exon_name);
						String exon_seq = genome.getSeq(cur_refseq.getValue().chrom, exon_start, exon_end);
						// Minus-strand sequences are reverse-complemented so they read along the
						// transcript.
						exon_seq = ReverseCmpliment.RC(exon_seq);
						this.refseqs.get(cur_refseq.getKey()).exons_list.add_exon(exon_start, exon_end, exon_seq, exon_name);
						// The intron between exon i and the exon above it is added after exon i,
						// so minus-strand introns are also stored from highest to lowest position.
						if (i < cur_refseq.getValue().exons.size() - 1) {
							Integer intron_start = exon.end + 1;
							Integer intron_end = cur_refseq.getValue().exons.get(i + 1).start - 1;
							if (intron_start < intron_end) {
								String intron_name = cur_refseq.getValue().chrom + ":" + intron_start.toString() + "-" + intron_end.toString();
								System.out.println(intron_name);
								String intron_seq = genome.getSeq(cur_refseq.getValue().chrom, exon.end, intron_end + 1);
								intron_seq = ReverseCmpliment.RC(intron_seq);
								this.refseqs.get(cur_refseq.getKey()).intron_list.add_intron(intron_start, intron_end, intron_seq, intron_name);
							}
						}
					}
				}

			}
		}

	}
	/**
	 * Returns -1 when the exon ends before the coding start, and otherwise the larger of the two
	 * starts; with a coding start of 120, exon 100-150 gives 120 and exon 130-180 gives 130.
	 */
	private Integer getExonStart(Exon exon, Refseq curRefseq) {
		if (exon.end < curRefseq.cdsStart) return -1;
		if (exon.start > curRefseq.cdsStart) return exon.start;
		return curRefseq.cdsStart;
	}
	/**
	 * Returns -1 when the exon starts after the coding end, and otherwise the smaller of the two
	 * ends; with a coding end of 160, exon 100-150 gives 150 and exon 130-180 gives 160.
	 */
	private Integer getExonEnd(Exon exon, Refseq curRefseq) {
		if (exon.start > curRefseq.cdsEnd) return -1;
		if (exon.end < curRefseq.cdsEnd) return exon.end;
		return curRefseq.cdsEnd;
	}
}
