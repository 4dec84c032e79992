/*
 * Holds the introns of one refseq and turns each frame-changing intron into a candidate sequence
 * with that intron retained. The same class serves as a loader, where insert_element_data files
 * each intron under its refseq's intron_list, and as that per-refseq list. add_introns tests the
 * introns one by one. Each intron must be marked change_frame, the refseq must have exons, the
 * intron must sit directly after one of the exons, and check_for_stop_codon must return false for
 * the result.
 */
import java.util.ArrayList;

public class IntronsData extends GenomicElement {
	void loadRefseqIntrons(Refseqs refseqs, String introns_file_name) {
		loadRefseqElements(refseqs,introns_file_name);
	}

	@Override
	void insert_element_data(Refseqs refseqs,
			String refseq_name, StringBuilder seq, Integer start, Integer end,
			String element_name) {
		// skip elements whose gene has no refseq record
		if (!refseqs.refseqs.containsKey(refseq_name)) {
			return;
		}
		refseqs.refseqs.get(refseq_name).intron_list.add_intron (start,end, seq.toString(),element_name);
	}

	ArrayList<GenomicElementData> intron_list=new ArrayList<GenomicElementData>();
	
	void add_intron(Integer start, Integer end, String seq,String intron_name) {
		System.out.println("in  add_intron "+start+"\t"+end+"\t"+intron_name);
		intron_list.add(new GenomicElementData(start, end, seq, intron_name));
	}

	ArrayList<ModifiedSeq> add_introns(ArrayList<GenomicElementData> exon_list, Character gene_strand) {
		System.out.println("in add_introns, size: "+intron_list.size());
		ArrayList<ModifiedSeq> res = new ArrayList<ModifiedSeq>();
		// Results keep intron_list order, and a rejected intron leaves no entry.
		for (int i = 0; i < intron_list.size(); i++) {
			ModifiedSeq newSeq = add_intron_ok(exon_list, i, gene_strand);
			if (newSeq != null) {
				res.add(newSeq);
			}
		}
		System.out.println("new seqs: "+ res.size());
		for (int j = 0; j < res.size(); j++) {
			System.out.println(res.get(j).newSeq);
		}
		return res;
	}

	private ModifiedSeq add_intron_ok(ArrayList<GenomicElementData> exon_list, int i, Character gene_strand) {
		ModifiedSeq newSeq;
		if (!intron_list.get(i).change_frame) {
			System.out.println("no change_frame");
			return null;
		}
		if (exon_list.size()==0) {
			System.out.println("no exons");
			return null;
		}
		System.out.println("going to create_new_seq_with_intron");
		String new_seq = create_new_seq_with_intron(exon_list,i,gene_strand);
		if (new_seq == null) {
			return null;
		}
		newSeq = new ModifiedSeq();
		newSeq.newSeq = new_seq;
		newSeq.element_name = intron_list.get(i).element_name;
		newSeq.origianlSeq = create_old_seq(exon_list);
		// check if there is no new stop codon
		if (check_for_stop_codon(new_seq)) {
			System.out.println("stop codon");
			return null;
		}
		System.out.println("new"+newSeq.newSeq.length()+"\n");
		return newSeq;
	}

	private String create_new_seq_with_intron(ArrayList<GenomicElementData> exon_list, int intron, Character gene_strand) {
		StringBuilder new_seq = new StringBuilder();
		boolean found = false;
		// Exons are joined in list order, and the intron is inserted after each exon it directly
		// follows. The last exon is appended after the loop and never tested, so an intron that
		// follows only the last exon yields null.
		for (int i = 0; i < exon_list.size() - 1; i++) {
			new_seq.append(exon_list.get(i).seq);
			if (intron_location(exon_list.get(i), intron_list.get(intron), gene_strand)) {
				System.out.println("found intron\t"+ intron_list.get(intron).start + "\t" + intron_list.get(intron).end);
				// Intron bases are uppercased whatever their case in the input.
				new_seq.append(intron_list.get(intron).seq.toUpperCase());
				found = true;
			}
		}
		if (!found) {
			return null;
		}
		new_seq.append(exon_list.get(exon_list.size() - 1).seq);
		return new_seq.toString();
	}

	/**
	 * 
	 * @param exonData
	 * @param intronData
	 * @param gene_strand
	 * @return true if the intron directly follows the exon on the given strand
	 */
	private boolean intron_location(GenomicElementData exonData, GenomicElementData intronData, Character gene_strand) {
		System.out.println(exonData.end+"\t"+intronData.start+"\t"+gene_strand);
		// if its a positive gene, the exon end and the intron start should be continous
		if (gene_strand == '+') {
			// Example: an exon ending at 100 matches an intron starting at 101.
			if (exonData.end + 1 == intronData.start) {
				return true;
			}
		}
		// if its a negative gene, the exon start and the intron end should be continous
		else {
			// Example: an exon starting at 500 matches an intron ending at 499; any strand value
			// other than '+' takes this branch.
			if (exonData.start - 1 == intronData.end) {
				return true;
			}
		}
		return false;
	}
	
}
