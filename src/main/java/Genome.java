/*
 * Reads a FASTA file into memory as one upper-cased sequence string per chromosome name and
 * answers lookups of single bases and ranges. loadGenome must run before any lookup. getNT and
 * getSeq report problems on standard output and return '0' or an empty string instead of throwing.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

public class Genome {
	HashMap<String,String> chromosoms = new HashMap<String,String>();
	
	
	public void loadGenome(String genomeFile){
		  
		  BufferedReader br = null;
		  
		  try {
 			br = new BufferedReader(new FileReader(genomeFile));

			String line = null;
		  
			String chrm = null;
			StringBuilder seq = new StringBuilder();
			boolean first = true;

			while (((line = br.readLine()) != null)&&(!line.isEmpty())) {
				// Each header stores the previous chromosome; the first header has nothing to
				// store. The name is the first whitespace-separated word after '>'. A repeated
				// name replaces the earlier sequence, and loading stops at the first empty line.
				if (line.charAt(0)=='>'){
					if (first) {
						first = false;
					} else {
						// save last chrm sequnce and clean
						chromosoms.put(chrm,seq.toString());
						System.out.println(chrm+"\t"+chromosoms.get(chrm).length()+"\t"+seq.length());
						seq.setLength(0);
					}
					chrm = line.substring(1).split("\\s")[0];
				} else {
					seq.append(line.toUpperCase());
				}
				
			}   
			//load last chromosom
			if (chrm!=null){
				chromosoms.put(chrm,seq.toString());
				System.out.println(chrm+"\t"+chromosoms.get(chrm).length()+"\t"+seq.length());
				seq.setLength(0);
			} 
		  	  
		  } catch (IOException e) {
				System.out.println("error: "+e.getMessage());
		  } finally {
			try {
				if (br != null)br.close();
		    } catch (Exception e){
				System.out.println("final error: "+e.getMessage());
		    }
		  }
	  }
	
	Character getNT(String chrm, Integer location){
		if (chromosoms.containsKey(chrm)){
			// Locations are 1-based, so location 1 returns charAt(0).
			if (location>0){
				if (location<=chromosoms.get(chrm).length()){
					return chromosoms.get(chrm).charAt(location-1);
				} else {
					System.out.println("location not found: "+chrm+"\t"+location.toString());
					return '0';
				}
			}
			System.out.println("location before 0"+location.toString());
			return '0';
		}
		System.out.println("not found:"+chrm);
		return '0';
	}
	
	
	public String getSeq(String chrm, Integer start, Integer end) {
		if (chromosoms.containsKey(chrm)){
			if (start>0 && end>0){
				if (start<=chromosoms.get(chrm).length() && end<=chromosoms.get(chrm).length()){
					// Unlike getNT, this is a zero-based, end-exclusive substring: start 2 and end
					// 5 return the characters at indices 2, 3 and 4.
					return chromosoms.get(chrm).substring(start,end);
				} else {
					System.out.println("location after chromosom end "+chromosoms.get(chrm).length()+"\t"+start.toString()+"\t"+end.toString());
					return "";
				}
			}
			System.out.println("location before 0 "+start.toString()+"\t"+end.toString());
			return "";
		}
		System.out.println("not found:"+chrm);
		return "";
	}
	
	public Set<String> getChromosoms(){
		return(chromosoms.keySet());
	}
	
	public Integer getChromosomSize(String chrm){
		// chrm must be a loaded name. An unknown name makes get return null, and calling length on
		// it throws NullPointerException.
		return (chromosoms.get(chrm).length());
	}
}
