/*
 * Checks Gather's parts: sample-name ordering, the mutation count for a reference base, the empty
 * cells for a site without good reads, and how the refseq and genomic subclasses fold count lines
 * into one row per key. Lines are fed straight into countLineToGathrInfoWithRefseq after a
 * location is registered. The last test runs gatherGenomic's main in its seven-argument form.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GatherTest {
	@TempDir
	Path dir;

	List<String> sorted(int sortType, String... names) {
		Gather g = new Gather();
		g.samplesNames = new ArrayList<>(List.of(names));
		g.sortSamplesName(sortType);
		return g.samplesNames;
	}

	@Test
	void samplesSortByNumberAfterPrefixOrByName() {
		// Numbers after the prefix compare as numbers, so 9 precedes 10, which a plain string
		// order would put first; type 3 expects a, B, c, an order that ignores case.
		assertEquals(List.of("MID9_b", "MID10_a"), sorted(0, "MID10_a", "MID9_b"));
		assertEquals(List.of("BC9_b", "BC10_a"), sorted(1, "BC10_a", "BC9_b"));
		assertEquals(List.of("9_b", "10_a"), sorted(2, "10_a", "9_b"));
		assertEquals(List.of("a", "B", "c"), sorted(3, "c", "B", "a"));
	}

	@Test
	void calcMutCountsBasesOtherThanTheReference() {
		Gather g = new Gather();
		// The counts 1, 2, 4 and 8 are powers of two, so each sum shows which were added: for A,
		// 14 = 2 + 4 + 8 leaves out the first; lower-case c and t act like upper case, and N gives
		// 0.
		assertEquals(14, g.calcMut('A', 1, 2, 4, 8));
		assertEquals(13, g.calcMut('c', 1, 2, 4, 8));
		assertEquals(11, g.calcMut('G', 1, 2, 4, 8));
		assertEquals(7, g.calcMut('t', 1, 2, 4, 8));
		assertEquals(0, g.calcMut('N', 1, 2, 4, 8));
	}

	@Test
	void zeroGoodBasesWriteTwoEmptyCells() {
		assertEquals("\t\t", new Gather().new LineInfo(3, 0, 0, 0, 0, 1, 2, 'A').toSting());
	}

	/**
	 * Both lines have reference T; LINE1 has depth 6, all T, and LINE2 has depth 4 with 2 A and 2
	 * T.
	 */
	static final String LINE1 = "G\t+\tchr1\t12\tNM_1\t2\tT\t6\t0\t0\t0\t6\t0\t0\t.\t.";
	static final String LINE2 = "G\t+\tchr1\t12\tNM_1\t2\tT\t4\t2\t0\t0\t2\t0\t0\t.\t.";

	String gathered(Gather g) {
		g.locations.addLocation("chr1", 12L);
		g.countLineToGathrInfoWithRefseq("s", LINE1);
		g.countLineToGathrInfoWithRefseq("s", LINE2);
		// The position-13 line and the chr2 line are outside the registered location.
		g.countLineToGathrInfoWithRefseq("s", LINE1.replace("\t12\t", "\t13\t"));
		g.countLineToGathrInfoWithRefseq("s", LINE1.replace("chr1", "chr2"));
		return g.sampelsInfo.keySet() + " " + g.sampelsInfo.firstEntry().getValue().get("s").toSting();
	}

	@Test
	void refseqKeepsLastLineAndGenomicSumsAtListedLocationsOnly() {
		// Refseq mode keeps only LINE2, 2 of 4 reads not T, 50.0; genomic mode sums 6 + 4 = 10
		// reads with 2 not T, 20.0.
		assertEquals("[G\tchr1\t12\tNM_1\t2] 4\t50.0\t", gathered(new gatherRefseq()));
		assertEquals("[G\tchr1\t12] 10\t20.0\t", gathered(new gatherGenomic()));
	}

	@Test
	void locationColumnsChosenBySevenArguments() throws Exception {
		Fixture.write(dir, "a.count", LINE1 + "\n" + LINE1.replace("\t12\t", "\t11\t") + "\n");
		String loc = Fixture.write(dir, "loc", "12\tx\tchr1\n");
		// The last two arguments, 2 and 0, match the zero-based columns of chr1 and 12 in the
		// location file; the line at 11 is not listed and is dropped.
		gatherGenomic.main(new String[] { loc, dir + "/", ".count", dir + "/out", "3", "2", "0" });
		assertEquals(List.of("gene\tchrm\tlocation\ta.count\t\t", "G\tchr1\t12\t6\t0.0\t"), Fixture.lines(dir + "/out"));
	}
}
