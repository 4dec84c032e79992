/*
 * Finds, for each loaded refseq entry, the exons whose length is not a multiple of three and whose
 * skipping leaves no in-frame stop codon, then writes them out. main picks a loading path by
 * argument count, which fills the shared refseqs map either from an exon sequence file or from a
 * genome. remove_exons runs only after that, because it reads the filled map. Results go to a
 * tab-separated list file and to a companion .prot file that holds predicted proteins.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class ExonRemover {

	public static void main(String[] args) {
		ExonRemover er = new ExonRemover();
		System.out.println(args.length);
		// With four arguments args[0] is never read; the usage text shows a mode word there, so
		// the data paths shift right by one.
		switch (args.length) {
		case 3:
			er.loadGeneData(args[0],args[1]);
			er.remove_exons(args[2]);
			break;
		case 4:
			er.loadGeneDataFromGenome(args[1],args[2]);
			er.remove_exons(args[3]);
			break;
		default:
			System.out.println("Usage: ExonRemover refseq_file exon_seq outfile");
			System.out.println("Usage: ExonRemover genome refseq_file genome.fa outfile");
			break;
		}
	}
	
	Refseqs refseqs = new Refseqs();
	
	void loadGeneData(String refseq_info_file, String exons_file_name){
		refseqs.RefseqsInit(refseq_info_file);
		ExonsData ed = new ExonsData();
		ed.loadRefseqExons(refseqs,exons_file_name);
	}
	

	
	private void loadGeneDataFromGenome(String refseq_info_file,String genome_file){
		refseqs.RefseqsInit(refseq_info_file);
		Genome genome = new Genome();
		genome.loadGenome(genome_file);
		refseqs.loadExonsIntronsFromGenoem(genome);
	}
	
	
	

	
	void remove_exons(String out_file_name){
		BufferedWriter bw = null;
		BufferedWriter bpw = null;
		ProteinPredicter prp = new ProteinPredicter();
		try{
			bw = new BufferedWriter(new FileWriter(out_file_name));
			bpw = new BufferedWriter(new FileWriter(out_file_name+".prot"));
			// Every entry with a non-null key gets a line in the list file, even when no exon
			// qualifies. The .prot file gets only entries with at least one result, and each
			// qualifying element is followed by the protein of the spliced sequence and then that
			// of the full sequence.
			for (Map.Entry<String, Refseqs.Refseq> curRefseq : refseqs.refseqs.entrySet()){
				if (curRefseq.getKey()!=null) {
					bw.write(curRefseq.getValue().geneName+"\t"+curRefseq.getKey()+":");
					ArrayList<ModifiedSeq> res = curRefseq.getValue().exons_list.remove_exons(curRefseq.getValue().strand);
					for (int i=0;i<res.size();i++){
						bw.write("\t"+res.get(i).element_name);
					}
					bw.write("\n");
					if (res.size()>0){
						bpw.write(curRefseq.getValue().geneName+"\t"+curRefseq.getKey()+":");
						for (int j=0;j<res.size();j++){
							bpw.write(res.get(j).element_name+"\nnew:\n"+prp.getProtein(res.get(j).newSeq)+"\nold:\n"+prp.getProtein(res.get(j).origianlSeq)+"\n");
						}
					}
				}
			}
		}catch(IOException e){
			System.out.println("error: "+e.getMessage());
		}finally{
			try {
				bw.close();
				bpw.close();
			}catch (Exception e){
				System.out.println("final error: "+e.getMessage());
			}
		}
	}
	

}
