/*
 * Checks how PileupToCount's inner CountLocation reads one pileup cell and marks SNPs and
 * mutations, and how CountLocations drops lines. It then runs main on '-' strand input, in both
 * the gene-line and the refseq mode. CountLocation and CountLocations are inner classes, so each
 * is made through the pc instance.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PileupToCountTest {
	@TempDir
	Path dir;

	PileupToCount pc = new PileupToCount();

	// counts one pileup cell at quality threshold 20, offset 33
	PileupToCount.CountLocation count(char ref, String res, String qul) {
		PileupToCount.CountLocation cl = pc.new CountLocation();
		// The depth passed is res.length().
		cl.setCountLocation("chr1", 5L, "", '?', res.length(), ref, res, qul, 20, 33);
		return cl;
	}

	String counts(PileupToCount.CountLocation cl) {
		return cl.As + " " + cl.Cs + " " + cl.Gs + " " + cl.Ts + " " + cl.others + " " + cl.low;
	}

	@Test
	void readStartAndEndTakeNoQuality() {
		// '^' with the mapping quality after it, and '$', have no quality char: '.' gets 'I', 'T' gets '#'
		assertEquals("0 1 0 0 0 1", counts(count('C', "^G.$T", "I#")));
	}

	@Test
	void indelSkipsItsBases() {
		// The . and , count as A, and +2GC is skipped, as is -10 with its ten As, reading both
		// digits of 10; T counts as T, so the three bases take the three qualities.
		assertEquals("2 0 0 1 0 0", counts(count('A', ".+2GC,-10AAAAAAAAAAT", "III")));
	}

	@Test
	void qualityAtThresholdIsLow() {
		// '5' is 20 above the offset, '6' is 21
		assertEquals("0 0 1 0 0 1", counts(count('A', "GG", "56")));
	}

	@Test
	void findMutMarksOnlyAboveThePercentage() {
		PileupToCount.CountLocation cl = count('A', ".........G", "IIIIIIIIII");
		// 1 G in 10 good reads is 10 percent, not above 10.
		cl.findMut(10);
		assertEquals('.', cl.mut);
		cl = count('A', "........GG", "IIIIIIIIII");
		cl.findMut(10);
		// 2 in 10 is 20 percent.
		assertEquals('#', cl.mut);
		cl = count('A', "GG", "##");
		cl.findMut(10);
		assertEquals('.', cl.mut, "no good read, no mark");
	}

	@Test
	void findSnpMatchesChromosomeAndPosition() {
		HashMap<String, HashSet<Long>> snps = new HashMap<>();
		snps.put("chr1", new HashSet<>(Set.of(5L)));
		PileupToCount.CountLocation cl = count('A', ".", "I");
		cl.findSnp(snps, "chr1", 6L);
		cl.findSnp(snps, "chr2", 5L);
		// Neither chr1 6 nor chr2 5 is in the map, so the mark stays '.'; the position passed to
		// findSnp decides, not the 5 given at setup.
		assertEquals('.', cl.SNP);
		cl.findSnp(snps, "chr1", 5L);
		assertEquals('*', cl.SNP);
	}

	@Test
	void zeroDepthAndUnloadedRefseqLinesAreDropped() throws Exception {
		StringWriter out = new StringWriter();
		BufferedWriter bw = new BufferedWriter(out);
		PileupToCount.CountLocations cls = pc.new CountLocations();
		// A depth-0 line in the plain layout, then one in the gene-and-strand layout with the flag
		// true.
		cls.AddLocationInfo(bw, "chr1\t5\tA\t0\t*\t*", false, 20, 33, -1, null, false);
		cls.AddLocationInfo(bw, "G\t+\tchr1\t5\tA\t0\t*\t*", true, 20, 33, -1, null, false);
		// A refseq line with an empty map and the last flag true, while pc has loaded no refseqs.
		cls.AddLocationInfo(bw, "NM_000001\t5\tA\t1\t.\tI", false, 20, 33, 10, new HashMap<>(), true);
		bw.flush();
		assertEquals("", out.toString());
	}

	@Test
	void minusStrandSiteIsComparedInTranscriptOrientation() throws Exception {
		String snps = Fixture.write(dir, "snps", "\n");
		Fixture.write(dir, "s.pu", "GENEB\t-\tchr2\t56\tA\t4\t..,,\tIIII\nGENEB\t-\tchr2\t57\tc\t4\t.,GG\tIIII\n");
		// On '-' the reference A is written as T and matches count as T; reference c is written as
		// G, and the read G counts as its complement C, 2 of 4, marked #.
		PileupToCount.main(new String[] { dir + "/", "true", "20", "33", "10", snps });
		assertEquals(List.of("GENEB\t-\tchr2\t56\tT\t4\t0\t0\t0\t4\t0\t0\t.\t.", "GENEB\t-\tchr2\t57\tG\t4\t0\t2\t2\t0\t0\t0\t.\t#"),
				Fixture.lines(dir + "/s.count"));

		Fixture.write(dir, "r.rpu", "NM_000002\t5\tT\t4\t...,\tIIII\nNM_000002\t9\tT\t4\t..AA\tIIII\n");
		// NM_000002 is on '-', so its positions count down from chr2 64: 5 lands on 60 and 9 on
		// 56; reference T becomes A, and the A reads count as T.
		PileupToCount.main(new String[] { dir + "/", "20", "33", "10", Fixture.write(dir, "g.fa", Fixture.GENOME), snps, ".rpu",
				Fixture.write(dir, "table", Fixture.TABLE), Fixture.write(dir, "ali", Fixture.ALIGN) });
		assertEquals(List.of("GENEB\t-\tchr2\t60\tNM_000002\t5\tA\t4\t4\t0\t0\t0\t0\t0\t.\t.",
				"GENEB\t-\tchr2\t56\tNM_000002\t9\tA\t4\t2\t0\t0\t2\t0\t0\t.\t#"), Fixture.lines(dir + "/r.count"));
	}
}
