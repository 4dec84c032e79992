/*
 * Holds the shared inputs as text, with helpers to write them into a test's temporary directory,
 * read an output file back and capture standard output. GENOME is a FASTA genome of two 80-base
 * chromosomes. TABLE lists both refseqs in refGene column order after a header line, and ALIGN
 * gives PSL rows for them plus NM_999999. EXONS and INTRONS hold per-element FASTA records whose
 * headers carry refseq name, index and range, with the '-' refseq's elements in transcript order
 * from the high coordinate down.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

// Small inputs shared by the tests: a '+' refseq on chr1 and a '-' refseq on chr2.
class Fixture {
	/**
	 * chr1's header has text after the name, and its sequence spans two lines, the second in lower
	 * case.
	 */
	static final String GENOME = ">chr1 example\nGATCGATCGAATGAAACCCGTAAGTTTCAGGGGCCCAAAC\ngtccccccagCCGGCCAAAGGGGATCGATCGATCGATCGA\n"
			+ ">chr2\nGATCGATCGATCGATCGATCTTTCCCGGCTGGCTGGGGACCTGCGTGGCCCTGACATTTAGCATGATCGATCGATCGATC\n";
	static final String TABLE = "header\n"
			+ "0\tNM_000001\tchr1\t+\t10\t62\t10\t62\t3\t10,30,50,\t19,40,62,\t0\tGENEA\tcmpl\tcmpl\t0,0,1,\n"
			+ "0\tNM_000002\tchr2\t-\t20\t64\t20\t64\t3\t20,40,55,\t32,50,64,\t0\tGENEB\tcmpl\tcmpl\t0,2,0,\n";
	/**
	 * NM_999999 has a row here and none in TABLE.
	 */
	static final String ALIGN = "header\n"
			+ "0\t31\t0\t0\t0\t0\t0\t2\t21\t+\tNM_000001\t31\t0\t31\tchr1\t80\t10\t62\t3\t9,10,12,\t0,9,19,\t10,30,50,\n"
			+ "0\t31\t0\t0\t0\t0\t0\t2\t13\t-\tNM_000002\t31\t0\t31\tchr2\t80\t20\t64\t3\t12,10,9,\t0,12,22,\t20,40,55,\n"
			+ "0\t31\t0\t0\t0\t0\t0\t0\t0\t+\tNM_999999\t31\t0\t31\tchr2\t80\t20\t51\t1\t31,\t0,\t20,\n";
	/**
	 * NM_000009 has no TABLE row, and NM_000001's second exon is split across two lines.
	 */
	static final String EXONS = ">hg19_refGene_NM_000001_0 range=chr1:11-19\nATGAAACCC\n"
			+ ">hg19_refGene_NM_000001_1 range=chr1:31-40\nGGGCC\nCAAAC\n"
			+ ">hg19_refGene_NM_000001_2 range=chr1:51-62\nCCGGCCAAAGGG\n"
			+ ">hg19_refGene_NM_000002_0 range=chr2:56-64\nATGCTAAAT\n"
			+ ">hg19_refGene_NM_000002_1 range=chr2:41-50\nGGCCACGCAG\n"
			+ ">hg19_refGene_NM_000002_2 range=chr2:21-32\nCCAGCCGGGAAA\n"
			+ ">hg19_refGene_NM_000009_0 range=chr2:1-5\nATGCA\n";
	static final String INTRONS = ">hg19_refGene_NM_000001_0 range=chr1:20-30\nGTAAGTTTCAG\n"
			+ ">hg19_refGene_NM_000001_1 range=chr1:41-50\nGTCCCCCCAG\n"
			+ ">hg19_refGene_NM_000002_0 range=chr2:51-55\nGTCAG\n"
			+ ">hg19_refGene_NM_000002_1 range=chr2:33-40\nGTCCCCAG\n";

	/**
	 * Resolves name in dir, replacing any file already there, and returns the path as a string for
	 * the programs' arguments.
	 */
	static String write(Path dir, String name, String text) throws IOException {
		Path p = dir.resolve(name);
		Files.writeString(p, text);
		return p.toString();
	}

	static List<String> lines(String file) throws IOException {
		return Files.readAllLines(Path.of(file));
	}

	// what a run prints to standard output
	static String printed(Runnable run) {
		// The old stream is put back in finally, so a run that throws still leaves later output
		// going to the console.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush pushes each print into the buffer before it is read.
		System.setOut(new PrintStream(out, true));
		try {
			run.run();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}
}
