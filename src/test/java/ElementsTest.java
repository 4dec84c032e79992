/*
 * Checks the exon and intron model on small inputs. It covers exons loaded from a sequence file or
 * cut from the genome into Refseqs, the choice of exons to skip and introns to keep, and the
 * reverse complement, stop codon and protein helpers. Most tests build their inputs from Fixture
 * files written into the temporary directory. Expected elements are compared through data(), so
 * one assertion covers range, name and sequence.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// exons and introns: what ExonRemover and IntronAdder rest on
class ElementsTest {
	@TempDir
	Path dir;

	/**
	 * Joins start, end, name and sequence with spaces, the form every expected element string
	 * below takes.
	 */
	static String data(GenomicElementData d) {
		return d.start + " " + d.end + " " + d.element_name + " " + d.seq;
	}

	static List<String> names(List<ModifiedSeq> res) {
		List<String> names = new ArrayList<>();
		for (ModifiedSeq m : res)
			names.add(m.element_name);
		return names;
	}

	@Test
	void headerGivesRefseqRangeAndName() throws Exception {
		Refseqs r = new Refseqs();
		r.RefseqsInit(Fixture.write(dir, "table", Fixture.TABLE));
		new ExonsData().loadRefseqExons(r, Fixture.write(dir, "ex.fa", Fixture.EXONS));
		List<GenomicElementData> exons = r.refseqs.get("NM_000001").exons_list.exon_list;
		// Exon 1 of NM_000001 spans two lines in the fixture, GGGCC and CAAAC, and is expected as
		// one sequence; the header's range gives 31 and 40 and the name chr1:31-40.
		assertEquals("31 40 chr1:31-40 GGGCCCAAAC", data(exons.get(1)));
		assertEquals(3, exons.size());
		// NM_000009 in the exon file has no table row, and the counts check that both table
		// refseqs keep exactly three exons.
		assertEquals(3, r.refseqs.get("NM_000002").exons_list.exon_list.size());
	}

	@Test
	void exonCandidatesShiftTheFrameWithoutStopAndAreNotLast() {
		ExonsData ed = new ExonsData();
		ed.add_exon(1, 5, "ATGCC", "e0"); // its skipping reads TAG in frame
		ed.add_exon(6, 9, "CCCC", "e1");
		ed.add_exon(10, 12, "AAA", "e2"); // length a multiple of three
		ed.add_exon(13, 19, "CCTAGCC", "e3"); // the last exon
		// Skipping e1 leaves ATG CCA AAC CTA GCC, with no stop in frame, while skipping e0 leaves
		// CCC CAA ACC TAG; e2 keeps the frame and e3 is last.
		assertEquals(List.of("e1"), names(ed.remove_exons('+')));
	}

	/**
	 * Takes six numbers, a start and end for each of the three exons ATG, CCCC and CCC, named e0
	 * to e2.
	 */
	ArrayList<GenomicElementData> exons(int... startEnd) {
		String[] seqs = { "ATG", "CCCC", "CCC" };
		ArrayList<GenomicElementData> list = new ArrayList<>();
		for (int i = 0; i < seqs.length; i++)
			list.add(new GenomicElementData(startEnd[2 * i], startEnd[2 * i + 1], seqs[i], "e" + i));
		return list;
	}

	@Test
	void intronCandidatesFollowAnExonShiftTheFrameWithoutStop() {
		IntronsData id = new IntronsData();
		id.add_intron(4, 9, "GGGGG", "ok");
		// Read after e1, which ends at 13, it gives ATG CCC CGG TAA in frame.
		id.add_intron(14, 19, "GGTAA", "stop");
		// Starts at 5, not at 4 just past e0's end at 3.
		id.add_intron(5, 9, "GG", "follows no exon");
		id.add_intron(14, 16, "GGG", "multiple of three");
		List<ModifiedSeq> res = id.add_introns(exons(1, 3, 10, 13, 20, 22), '+');
		assertEquals(List.of("ok"), names(res));
		// The kept intron GGGGG sits between ATG and CCCC; the original sequence is the three
		// exons alone.
		assertEquals("ATGGGGGGCCCCCCC", res.get(0).newSeq);
		assertEquals("ATGCCCCCCC", res.get(0).origianlSeq);

		// on '-' the intron ends just before the exon's start
		id = new IntronsData();
		id.add_intron(25, 29, "GG", "minus");
		// Starts at 24, just past e1's end at 23, where an intron would start on '+'; the kept
		// one, 25 to 29, ends right before e0 at 30.
		id.add_intron(24, 28, "GG", "plus");
		assertEquals(List.of("minus"), names(id.add_introns(exons(30, 32, 20, 23, 10, 12), '-')));
	}

	/**
	 * Writes the table and genome into the temporary directory, replacing earlier files of the
	 * same name, and cuts exons and introns from the genome.
	 */
	Refseqs cutFromGenome(String table) throws Exception {
		Refseqs r = new Refseqs();
		r.RefseqsInit(Fixture.write(dir, "table", table));
		Genome g = new Genome();
		g.loadGenome(Fixture.write(dir, "g.fa", Fixture.GENOME));
		r.loadExonsIntronsFromGenoem(g);
		return r;
	}

	@Test
	void genomeCutGivesWholeIntronsInTranscriptOrder() throws Exception {
		Refseqs r = cutFromGenome(Fixture.TABLE);
		List<GenomicElementData> plus = r.refseqs.get("NM_000001").intron_list.intron_list;
		assertEquals("20 29 chr1:20-29 GTAAGTTTCAG", data(plus.get(0)));
		assertEquals("41 49 chr1:41-49 GTCCCCCCAG", data(plus.get(1)));
		List<GenomicElementData> minus = r.refseqs.get("NM_000002").intron_list.intron_list;
		assertEquals("51 54 chr2:51-54 GTCAG", data(minus.get(0)));
		// On '-' the introns come in transcript order from the high coordinate down, 51-54 before
		// 33-39.
		assertEquals("33 39 chr2:33-39 GTCCCCAG", data(minus.get(1)));
		// The '-' exon is the reverse complement of chr2 bases 56 to 64, ATTTAGCAT, so it reads
		// from ATG.
		assertEquals("55 64 chr2:55-64 ATGCTAAAT", data(r.refseqs.get("NM_000002").exons_list.exon_list.get(0)));
	}

	@Test
	void intronAfterTheCdsEndStartsWhereItsExonEnds() throws Exception {
		// each CDS ends inside the second exon, so the third exon is left out
		Refseqs r = cutFromGenome(Fixture.TABLE.replace("10\t62\t3", "10\t35\t3").replace("20\t64\t3", "20\t45\t3"));
		// Both introns checked are expected unchanged from the cut with the full table.
		assertEquals("41 49 chr1:41-49 GTCCCCCCAG", data(r.refseqs.get("NM_000001").intron_list.intron_list.get(1)));
		assertEquals("51 54 chr2:51-54 GTCAG", data(r.refseqs.get("NM_000002").intron_list.intron_list.get(0)));
	}

	@Test
	void reverseStopCodonsAreTheComplementedStops() {
		IntronsData id = new IntronsData();
		// CCCTTAGGG has TTA, the reverse complement of TAA, as its second codon; ATTCCCGGG holds
		// none of TTA, CTA or TCA.
		assertTrue(id.check_for_stop_codon_rc("CCCTTAGGG"));
		assertFalse(id.check_for_stop_codon_rc("ATTCCCGGG"));
	}

	@Test
	void reverseComplementKeepsCaseAndOtherChars() {
		// Reversed, NAACg is gCAAN; each letter is then complemented with its case kept, and N is
		// left as it is.
		assertEquals("cGTTN", ReverseCmpliment.RC("NAACg"));
	}

	@Test
	void proteinReadsStopAndUnknownCodonsAndDropsTrailingBases() {
		// ATG gives M, TAA gives STOP, the lower-case gcc gives ?, and the two trailing bases AC
		// make no codon.
		assertEquals("MSTOP?", new ProteinPredicter().getProtein("ATGTAAgccAC"));
	}
}
