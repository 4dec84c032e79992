/*
 * Checks how Refseqs maps a refseq position to a genome location, from table exons, BED rows or
 * alignment blocks, and how Genome reads a FASTA and answers ranges. Positions count from 1 along
 * the transcript; on '-' they count down from the top of the highest exon.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RefseqsTest {
	@TempDir
	Path dir;

	Refseqs load(String table, String align) throws Exception {
		Refseqs r = new Refseqs();
		if (align == null)
			r.RefseqsInit(Fixture.write(dir, "table", table));
		else
			r.RefseqsInit(Fixture.write(dir, "table", table), Fixture.write(dir, "ali", align));
		return r;
	}

	/**
	 * Returns the location field of the mapping; an unknown name gives null, as
	 * unknownNamesAreLeftOut shows.
	 */
	long map(Refseqs r, String name, long position) {
		return r.GetGenomCoordinations(name, position).location;
	}

	@Test
	void plusStrandThroughTableExons() throws Exception {
		Refseqs r = load(Fixture.TABLE, null);
		// The first exon, 10 to 19, holds positions 1 to 9 at 10 + p, so 9 gives 19, and 10 is the
		// first base of the next exon, 30 + 1.
		assertEquals(19, map(r, "NM_000001", 9));
		assertEquals(31, map(r, "NM_000001", 10));
		// The exons hold 9 + 10 + 12 = 31 positions, so 32 gives -1.
		assertEquals(-1, map(r, "NM_000001", 32), "past the end");
	}

	@Test
	void minusStrandThroughTableExons() throws Exception {
		Refseqs r = load("header\n0\tNM_000003\tchr2\t-\t0\t60\t0\t60\t2\t0,40,\t20,60,\t0\tGENEC\tcmpl\tcmpl\t0,0,\n", null);
		// Exon 40-60 comes first on '-', and p maps to 61 - p, so 19 gives 42 and 20 gives 41; 21
		// starts exon 0-20 at its top, 20.
		assertEquals(42, map(r, "NM_000003", 19));
		assertEquals(41, map(r, "NM_000003", 20));
		assertEquals(20, map(r, "NM_000003", 21));
	}

	@Test
	void bedRowsGiveNameStrandAndMapping() throws Exception {
		Refseqs r = new Refseqs();
		r.loadRefseqData(Fixture.write(dir, "bed", "chr1\t10\t40\tBED1\t0\t+\nchr1\t10\t40\tBED2\t0\t-\n"), Refseqs.REFSEQ_FILE_TYPE.bedfile);
		// BED1 on '+' maps 5 to 10 + 5; BED2 on '-' counts down from 40, so 5 gives 36.
		assertEquals(15, map(r, "BED1", 5));
		assertEquals('-', r.getStrand("BED2"));
		assertEquals(36, map(r, "BED2", 5));
	}

	@Test
	void bothStrandsThroughAlignmentBlocks() throws Exception {
		// the alignment blocks differ from the table exons, so the table would give other answers
		Refseqs r = load(Fixture.TABLE.replace("10,30,50,", "11,31,51,").replace("20,40,55,", "21,41,56,"), Fixture.ALIGN);
		// The alignment answers match those of plusStrandThroughTableExons even though the table
		// starts were moved one up.
		assertEquals(19, map(r, "NM_000001", 9));
		assertEquals(31, map(r, "NM_000001", 10));
		// On '-' 9 is the last base of the 9-base block ending at 64, which is 56; 10 goes to the
		// top of the block starting at 40, which is 50.
		assertEquals(56, map(r, "NM_000002", 9));
		assertEquals(50, map(r, "NM_000002", 10));
	}

	@Test
	void unknownNamesAreLeftOut() throws Exception {
		Refseqs r = load(Fixture.TABLE, Fixture.ALIGN);
		assertNull(r.GetGenomCoordinations("NM_000005", 1L));
		assertEquals('?', r.getStrand("NM_000005"));
		assertFalse(r.refseqs.containsKey("NM_999999"), "in the alignment file only");
	}

	@Test
	void genomeReadsFastaAndAnswersOutOfRange() throws Exception {
		Genome g = new Genome();
		g.loadGenome(Fixture.write(dir, "g.fa", Fixture.GENOME));
		// chr1 spans two lines, the second one in lower case; the name stops at the space
		assertEquals("CGAAT", g.getSeq("chr1", 7, 12));
		assertEquals("AAACGTCC", g.getSeq("chr1", 36, 44));
		// getNT counts from 1, so chr2 3 is T; an unknown chromosome or a position past 80 gives
		// '0', and getSeq gives an empty string for them.
		assertEquals('T', g.getNT("chr2", 3));
		assertEquals('0', g.getNT("chr3", 4));
		assertEquals('0', g.getNT("chr2", 81));
		assertEquals("", g.getSeq("chr3", 1, 4));
		assertEquals("", g.getSeq("chr2", 78, 81));
	}
}
