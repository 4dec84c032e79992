/*
 * Holds exons in the order they were added and picks those that can be skipped without breaking
 * the frame. As a loader, it routes each exon parsed by the shared GenomicElement parser into the
 * matching refseq's exons_list. remove_exons then tests each stored exon against the joined
 * sequence of the others.
 */
import java.util.ArrayList;

public class ExonsData extends GenomicElement {
	void loadRefseqExons(Refseqs refseqs,String exons_file_name){
		loadRefseqElements(refseqs,exons_file_name);
	}
	
	@Override
	void insert_element_data(Refseqs refseqs,String refseq_name,StringBuilder seq,Integer start,Integer end,String element_name){
		// Exons for refseq names missing from refseqs are dropped silently. The builder is copied
		// to a String because the parser clears and reuses it.
		if (!refseqs.refseqs.containsKey(refseq_name)){
			return;
		}
		refseqs.refseqs.get(refseq_name).exons_list.add_exon(start,end,seq.toString(),element_name);
		
	}
	
	ArrayList<GenomicElementData> exon_list = new ArrayList<GenomicElementData>();
	
	void add_exon(Integer start,Integer end,String seq,String exon_name){
		System.out.println("add_exon "+exon_name+"\t"+start+"\t"+end);
		exon_list.add(new GenomicElementData(start,end,seq,exon_name));
	}
	

	
	ArrayList<ModifiedSeq> remove_exons(Character gene_strand){
		ArrayList<ModifiedSeq> res = new ArrayList<ModifiedSeq>();
		for (int i=0;i<exon_list.size();i++){
			ModifiedSeq newSeq = remove_exon_ok(i,gene_strand);
			if (newSeq!=null){
				res.add(newSeq);
			}
		}
		return res;
	}
	

	

	

	
	/**
	 * Example: with exons of 6, 4 and 9 nt, only the 4-nt exon changes frame. Removing it joins 15
	 * nt, which check_for_stop_codon scans at offsets 0, 3, 6 and 9.
	 */
	private ModifiedSeq remove_exon_ok(int i,Character gene_strand) {
		// exon does not change frame
		if (!exon_list.get(i).change_frame){
			return null;
		}
		// the last exon is never removed
		if (i<exon_list.size()-1){
			String new_seq = create_new_seq_without_exon(i);
			ModifiedSeq newSeq = new ModifiedSeq();
			newSeq.element_name = exon_list.get(i).element_name;
			newSeq.newSeq = new_seq;
			newSeq.origianlSeq = this.create_old_seq(exon_list);
			if (check_for_stop_codon(newSeq.newSeq)){
				return null;
			} else {
				return newSeq;
			}
		}
		return null;
	}

	/**
	 * Joins the remaining exons in stored order, so the list order must follow the order of the
	 * exons in the transcript.
	 */
	private String create_new_seq_without_exon(int exon) {
		StringBuilder new_seq = new StringBuilder();
		for (int i=0;i<exon_list.size(); i++){
			if (i!=exon){
				new_seq.append(exon_list.get(i).seq);
			}
		}
		return new_seq.toString();
	}

	
	
		
	
	
}
