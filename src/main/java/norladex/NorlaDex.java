/*
 * Finds records with identical content across the files named as arguments and prints each group
 * of their names to standard error. A record is a ">" name line, content lines trimmed and joined,
 * then "//". id2names keeps the first name per content; dups maps that name to all names sharing
 * it, across files.
 */
package norladex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class NorlaDex {
    public static void main(String[] args) {
    	System.out.println("start: "+new Date());

        Hashtable id2names = new Hashtable();
        Hashtable dups = new Hashtable();

        if (args != null) {
        	File f;
            for (int i = 0; i < args.length; i++) {
            	f = new File(args[i]);
                // A missing file ends the run with status 1 before any duplicates are printed,
                // even if earlier files were read.
                if (!f.exists()) {
                	System.err.println("file doesn't exist: " + args[i]);
                	System.exit(1);
                }
                try {
                	BufferedReader br = new BufferedReader(new FileReader(f));
                	
                	String line, key = null;
                	StringBuffer sb = new StringBuffer();
                	while ((line = br.readLine()) != null) {
                		line = line.trim();
                		
                		if (line.startsWith(">")) {
                			key = line.substring(1);
                		} else if (line.equals("//")){
                			// Lines are joined without separators, so content split as AC and GT
                			// matches a single line ACGT.
                			String id = sb.toString();

        					if (id2names.containsKey(id)) {
        						String name = (String) id2names.get(id);
        						
        						// For records >a, >b, >c with the same content, dups ends with a
        						// mapped to [a, b, c].
        						if (dups.containsKey(name)) {
        							((List) dups.get(name)).add(key);
        						} else {
        							List ali = new ArrayList();
        							ali.add(name);
        							ali.add(key);
        							
        							dups.put(name, ali);
        						}
        					} else {
        						id2names.put(id, key);
        					}
        					
        					sb = new StringBuffer();
                    	} else {
                    		sb.append(line);
                    	}
                	}
                	br.close();
                } catch (Exception ex) {
                	ex.printStackTrace();
                }
            }
        
            if (!dups.isEmpty()) {
            	Collection values = dups.values();
            	// Hashtable order is unspecified, so groups print in no set order; each line is
            	// one group, first-seen name first.
            	for (Iterator ite = values.iterator() ; ite.hasNext() ;) {
            		List l = (List) ite.next();
            		
            		for (int j = 0; j < l.size(); j++) {
            			if (j != 0) System.err.print(" ");
            			System.err.print(l.get(j));
            		}
            		System.err.print("\n");
            	}
            }
            System.out.println("end: "+new Date());
        }
    }
}
