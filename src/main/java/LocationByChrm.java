/*
 * Indexes positions by chromosome in a map of sets, so a lookup is one map access plus one set
 * membership test, and a repeated position is stored only once.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

//This class is used to create a data structure that allows quick access of a location for an chrm
public class LocationByChrm {
	HashMap<String, HashSet<Long>> locations = new HashMap<String, HashSet<Long>>();
	
	void addLocation(String chrm, Long location) {
		if (!locations.containsKey(chrm)) {
			locations.put(chrm, new HashSet<Long>());
		}
		locations.get(chrm).add(location);
	}
	
	boolean findLocation(String chrm, Long location) {
		if (!locations.containsKey(chrm)) {
			return false;
		} else if (locations.get(chrm).contains(location)) {
			System.out.println(chrm + "\t" + location.toString());
			return true;
		}
		return false;
	}
	
	public void loadLocationFile(String fileName) {
		this.loadLocationFile(fileName,0,1);
	}
	/**
	 * Each line is split on single whitespace characters, and the chosen columns give the
	 * chromosome and a numeric position; the defaults are columns 0 and 1.
	 */
	public void loadLocationFile(String fileName, Integer chrmCol, Integer locCol) {
		BufferedReader br = null;		
		try {
			br = new BufferedReader(new FileReader(fileName));
			String line=null;		
			while (( line = br.readLine()) != null) {			
				if (line.isEmpty()) {
					// Reading stops at the first blank line, so any lines after it are ignored.
					break;
				}
				String[] parts = line.split("\\s");
				this.addLocation(parts[chrmCol], Long.valueOf(parts[locCol]));
			}
		} catch (IOException e) {
			System.out.println("error: "+e.getMessage());
		} 
		finally {
			try {
				if (br!= null)
					br.close();
			} catch (Exception ex) {
				System.out.println("final error: "+ ex.getMessage());
			}
		}
	}

}
