/*
 * Runs each job through the programs' main methods, using files written from Fixture, and compares
 * whole output files. Pileup jobs turn pileup lines into per-base counts with SNP and mutation
 * marks, and job 3 maps refseq positions to the genome. Jobs 4 and 5 gather count files into one
 * table. Jobs 6 to 9 write the exons removed or introns added, with the proteins before and after.
 * The last test checks that a wrong argument count prints usage lines.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// One test a job of ../shared/jobs.md, through the program's main as a user starts it.
class JobsTest {
	@TempDir
	Path dir;

	/**
	 * chr1's last G has quality #, two above offset 33; the chr2 line holds a read start ^F with
	 * its mapping quality, an end $ and a lower-case a.
	 */
	static final String PILEUP = "chr1\t11\tA\t6\t..,,GG\tIIIII#\nchr2\t60\tA\t5\t..a,^F.$\tIIIII\n";

	@Test
	void job1_countsOneFile() throws Exception {
		String in = Fixture.write(dir, "s.pu", PILEUP);
		PileupToCount.main(new String[] { in, dir + "/out", "20", "33" });
		// Columns are chromosome, position minus one, position, reference, depth, then A, C, G, T,
		// others and low; the # G counts as low, and on chr2 the a and the four matches all count
		// as A.
		assertEquals(List.of("chr1\t10\t11\tA\t6\t4\t0\t1\t0\t0\t1\t", "chr2\t59\t60\tA\t5\t5\t0\t0\t0\t0\t0\t"),
				Fixture.lines(dir + "/out"));
	}

	@Test
	void job2_countsFolderWithMarks() throws Exception {
		Fixture.write(dir, "s.pu", PILEUP);
		Fixture.write(dir, "t.pileup", PILEUP);
		String snps = Fixture.write(dir, "snps", "chr2:60\n");
		PileupToCount.main(new String[] { dir + "/", "false", "20", "33", "10", snps });
		// chr1's G is 1 of 5 good reads, 20 percent, above the 10 given, so it gets #; chr2:60 is
		// in the SNP file and gets *.
		assertEquals(List.of("chr1\t11\tA\t6\t4\t0\t1\t0\t0\t1\t.\t#", "chr2\t60\tA\t5\t5\t0\t0\t0\t0\t0\t*\t."),
				Fixture.lines(dir + "/s.count"));
		assertFalse(Files.exists(dir.resolve("t.count")), "only files ending in the postfix");
	}

	@Test
	void job3_mapsRefseqPileupsToGenome() throws Exception {
		Fixture.write(dir, "BC1_a.pu", "NM_000001\t2\tT\t5\t..,,C\tIIIII\n");
		// Refseq position 2 maps to chr1 12, the alignment block start 10 plus 2; the C read is 1
		// of 5, above 10 percent, and NM_000001:2 in the SNP file gives *.
		PileupToCount.main(new String[] { dir + "/", "20", "33", "10", Fixture.write(dir, "g.fa", Fixture.GENOME),
				Fixture.write(dir, "snps", "NM_000001:2\n"), ".pu", Fixture.write(dir, "table", Fixture.TABLE),
				Fixture.write(dir, "ali", Fixture.ALIGN) });
		// a '-' refseq is in PileupToCountTest
		assertEquals(List.of("GENEA\t+\tchr1\t12\tNM_000001\t2\tT\t5\t0\t1\t0\t4\t0\t0\t*\t#"), Fixture.lines(dir + "/BC1_a.count"));
	}

	// two samples of job 3's count lines, the second with two lines at one genome position
	void writeCounts() throws Exception {
		// Columns are gene, strand, chromosome, position, refseq, refseq position, reference,
		// depth, A, C, G, T, others, low, then the SNP and mutation marks.
		Fixture.write(dir, "BC10_b.count", "GENEA\t+\tchr1\t12\tNM_000001\t2\tT\t6\t0\t0\t0\t6\t0\t0\t.\t.\n"
				+ "GENEA\t+\tchr1\t12\tNM_000004\t7\tT\t4\t1\t0\t0\t3\t0\t0\t.\t.\n"
				+ "GENEA\t+\tchr1\t13\tNM_000001\t3\tG\t4\t1\t0\t3\t0\t0\t0\t.\t.\n");
		Fixture.write(dir, "BC2_a.count", "GENEA\t+\tchr1\t12\tNM_000001\t2\tT\t5\t0\t1\t0\t4\t0\t0\t*\t#\n");
	}

	@Test
	void job4_gathersRefseqRows() throws Exception {
		writeCounts();
		String loc = Fixture.write(dir, "loc", "chr1\t12\n");
		// The final 1 picks the BC-number sort seen in GatherTest, so BC2_a precedes BC10_b; chr1
		// 13 is not in the location file and gets no row.
		gatherRefseq.main(new String[] { loc, dir + "/", ".count", dir + "/out", "1" });
		// BC2_a has no NM_000004 line, so that row has two empty cells for it; BC10_b's NM_000004
		// line has 1 A in 4 reads on reference T, 25.0.
		assertEquals(List.of("gene\tchrm\tlocation\trefseq\trefseq_location\tBC2_a.count\t\tBC10_b.count\t\t",
				"GENEA\tchr1\t12\tNM_000001\t2\t5\t20.0\t6\t0.0\t", "GENEA\tchr1\t12\tNM_000004\t7\t\t\t4\t25.0\t"),
				Fixture.lines(dir + "/out"));
	}

	@Test
	void job5_gathersGenomicRows() throws Exception {
		writeCounts();
		String loc = Fixture.write(dir, "loc", "chr1\t12\n");
		gatherGenomic.main(new String[] { loc, dir + "/", ".count", dir + "/out", "1" });
		// The genomic row sums BC10_b's two chr1 12 lines: 6 + 4 = 10 reads with 0 + 1 not T,
		// 10.0.
		assertEquals(List.of("gene\tchrm\tlocation\tBC2_a.count\t\tBC10_b.count\t\t", "GENEA\tchr1\t12\t5\t20.0\t10\t10.0\t"),
				Fixture.lines(dir + "/out"));
	}

	/**
	 * For GENEA the old sequence ATG AAA CCC GGG CCC AAA CCC GGC CAA AGG gives MKPGPKPGQR; without
	 * exon 1 it is ATG AAA CCC CCG GCC AAA GGG, MKPPAKG.
	 */
	static final List<String> EXON_PROT = List.of("GENEB\tNM_000002:chr2:41-50", "new:", "MLNPAGK", "old:", "MLNGHAASRE",
			"GENEA\tNM_000001:chr1:31-40", "new:", "MKPPAKG", "old:", "MKPGPKPGQR");

	@Test
	void job6_removesExonsFromSequenceFile() throws Exception {
		ExonRemover.main(new String[] { Fixture.write(dir, "table", Fixture.TABLE), Fixture.write(dir, "ex.fa", Fixture.EXONS),
				dir + "/out" });
		// Each line names gene, refseq and the range of the exon removed; GENEB's comes first.
		assertEquals(List.of("GENEB\tNM_000002:\tchr2:41-50", "GENEA\tNM_000001:\tchr1:31-40"), Fixture.lines(dir + "/out"));
		assertEquals(EXON_PROT, Fixture.lines(dir + "/out.prot"));
	}

	@Test
	void job7_removesExonsCutFromGenome() throws Exception {
		ExonRemover.main(new String[] { "genome", Fixture.write(dir, "table", Fixture.TABLE),
				Fixture.write(dir, "g.fa", Fixture.GENOME), dir + "/out" });
		// Cut from the genome, the ranges start one lower, 40 and 30, while the proteins stay the
		// same.
		assertEquals(List.of("GENEB\tNM_000002:\tchr2:40-50", "GENEA\tNM_000001:\tchr1:30-40"), Fixture.lines(dir + "/out"));
		assertEquals(EXON_PROT.toString().replace("41-50", "40-50").replace("31-40", "30-40"),
				Fixture.lines(dir + "/out.prot").toString());
	}

	/**
	 * Lists each refseq's introns in turn, each with the protein with it and the protein without
	 * it.
	 */
	static final String INTRON_PROT = "[GENEB\tNM_000002:, chr2:51-55, new seq:, MLNVRATQPAGK, old seq, MLNGHAASRE, "
			+ "chr2:33-40, new seq:, MLNGHAGPQPAGK, old seq, MLNGHAASRE, GENEA\tNM_000001:, chr1:20-30, new seq:, "
			+ "MKPVSFRGPNPAKG, old seq, MKPGPKPGQR, chr1:41-50, new seq:, MKPGPKRPPSRPK, old seq, MKPGPKPGQR]";

	@Test
	void job8_addsIntronsFromSequenceFiles() throws Exception {
		IntronAdder.main(new String[] { Fixture.write(dir, "table", Fixture.TABLE), Fixture.write(dir, "in.fa", Fixture.INTRONS),
				Fixture.write(dir, "ex.fa", Fixture.EXONS), dir + "/out" });
		// Both introns of both refseqs are kept, in transcript order.
		assertEquals(List.of("GENEB\tNM_000002:\tchr2:51-55\tchr2:33-40", "GENEA\tNM_000001:\tchr1:20-30\tchr1:41-50"),
				Fixture.lines(dir + "/out"));
		assertEquals(INTRON_PROT, Fixture.lines(dir + "/out.prot").toString());
	}

	// the same introns and proteins as job 8, named by the genome cut
	@Test
	void job9_addsIntronsCutFromGenome() throws Exception {
		IntronAdder.main(new String[] { Fixture.write(dir, "table", Fixture.TABLE), Fixture.write(dir, "g.fa", Fixture.GENOME),
				dir + "/out" });
		// The genome cut names intron ranges ending one lower than the sequence file headers.
		assertEquals(List.of("GENEB\tNM_000002:\tchr2:51-54\tchr2:33-39", "GENEA\tNM_000001:\tchr1:20-29\tchr1:41-49"),
				Fixture.lines(dir + "/out"));
		assertEquals(INTRON_PROT.replace("-55", "-54").replace("-40,", "-39,").replace("-30", "-29").replace("-50", "-49"),
				Fixture.lines(dir + "/out.prot").toString());
	}

	@Test
	void wrongArgumentCountPrintsUsage() {
		String[] none = {};
		// With no arguments PileupToCount is expected to print four usage lines and the gather
		// programs two; ExonRemover and IntronAdder get two strings, fewer than the three their
		// jobs use.
		assertEquals(4, usageLines("PileupToCount", () -> PileupToCount.main(none)));
		assertEquals(2, usageLines("gatherRefseq", () -> gatherRefseq.main(none)));
		assertEquals(2, usageLines("gatherGenomic", () -> gatherGenomic.main(none)));
		assertEquals(2, usageLines("ExonRemover", () -> ExonRemover.main(new String[] { "a", "b" })));
		assertEquals(2, usageLines("IntronAdder", () -> IntronAdder.main(new String[] { "a", "b" })));
	}

	static long usageLines(String program, Runnable run) {
		// Counts printed lines that start with Usage and name the program.
		return Fixture.printed(run).lines().filter(l -> l.startsWith("Usage") && l.contains(program)).count();
	}
}
