/*
 * Builds, for each refseq, variants in which one of its introns is spliced into the exon sequence,
 * and writes them out. main picks a loader by argument count, and the loader fills the shared
 * refseqs map with exons and introns. add_intron then walks that map and asks each refseq's
 * intron_list for its variants. It writes one line of variant names per refseq, plus a second file
 * with predicted proteins.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class IntronAdder {

	public static void main(String[] args) {
		IntronAdder ia = new IntronAdder();
		// With three arguments, exons and introns are read from a genome file; with four, from
		// separate intron and exon files; the output name is always the last argument.
		switch (args.length) {
		case 3:
			ia.loadGeneDataFromGenome(args[0], args[1]);
			ia.add_intron(args[2]);
			break;
		case 4:
			ia.loadGeneData(args[0],args[1],args[2]);
			ia.add_intron(args[3]);
			break;
		default:
			System.out.println("Usage: IntronAdder refseq_file introns_seq exon_seq outfile");
			System.out.println("Usage: IntronAdder refseq_file genome.fa outfile");
			break;

		}
	}

	private void loadGeneDataFromGenome(String refseq_info_file, String genome_file) {
		refseqs.RefseqsInit(refseq_info_file);
		Genome genome = new Genome();
		genome.loadGenome(genome_file);
		refseqs.loadExonsIntronsFromGenoem(genome);
	}
	
	/**
	 * Filled by whichever loader main calls and read by add_intron, so a loader must run before
	 * add_intron.
	 */
	Refseqs refseqs = new Refseqs();
	void loadGeneData(String refseq_info_file, String intron_file_name,String exons_file_name) {
		refseqs.RefseqsInit(refseq_info_file);
		
		ExonsData ed = new ExonsData();
		ed.loadRefseqExons(refseqs, exons_file_name);
		IntronsData id = new IntronsData();
		id.loadRefseqIntrons(refseqs, intron_file_name);
	}
	
	void add_intron(String out_file_name) {
		BufferedWriter bw = null;
		BufferedWriter bpw = null;
		Map.Entry<String, Refseqs.Refseq> curRefseq;
		ProteinPredicter prp = new ProteinPredicter();
		try {
			bw = new BufferedWriter(new FileWriter(out_file_name));
			// The protein file sits beside the main output, so out.txt gives out.txt.prot.
			bpw = new BufferedWriter(new FileWriter(out_file_name+".prot"));
			Iterator<Map.Entry<String, Refseqs.Refseq>> iterator = refseqs.refseqs.entrySet().iterator();
			while (iterator.hasNext()) {				
				curRefseq = iterator.next();
				if (curRefseq.getKey() != null) {
					bw.write(curRefseq.getValue().geneName+"\t"+curRefseq.getKey()+":");
					System.out.println("starting: "+ curRefseq.getValue().geneName+"\t"+curRefseq.getKey());
					ArrayList<ModifiedSeq> res = curRefseq.getValue().intron_list.add_introns(curRefseq.getValue().exons_list.exon_list,curRefseq.getValue().strand);
					for (int i = 0; i < res.size(); i++) {
						bw.write("\t" + res.get(i).element_name);
					}
					bw.write("\n");
					// A refseq with no variants still gets a line in the main file but nothing in
					// the protein file.
					if (res.size() > 0) {	
						bpw.write(curRefseq.getValue().geneName+"\t"+curRefseq.getKey()+":"+"\n");
						for (int i = 0; i < res.size(); i++) {
							bpw.write(res.get(i).element_name+"\n"+ "new seq:\n" + prp.getProtein(res.get(i).newSeq) + "\n"+ "old seq\n"+ prp.getProtein(res.get(i).origianlSeq) + "\n" );
						}
					
					}
				}
			}
		} catch (IOException e) {
			System.out.println("error: " + e.getMessage());
		} finally {
			try {
				bw.close();
				bpw.close();
			} catch (Exception ex) {
				System.out.println("final error: " + ex.getMessage());

			}
		}
	}

}
