/*
 * Accepts directories, and files whose lower-cased text after the last character code 46 equals
 * the given extension; getDescription returns the given message.
 */
package tsunami.annotation;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class MultiFeatureFileFilter extends FileFilter {

    String extension;
    String message;

    public MultiFeatureFileFilter(String extension, String message){
        super();
        this.extension = extension;
        this.message = message;
    }

    public boolean accept(File f){
        if(f.isDirectory())
            return true;
        String ext = "";
        // An index of 0 or -1 leaves ext empty, so the file counts as having no extension.
        if(f.getName().lastIndexOf(46) > 0)
            ext=f.getName().substring(f.getName().lastIndexOf(46)+1).toLowerCase();
        // An empty ext means no extension was found.
        if(!ext.isEmpty())
            return ext.equals(extension);
        // Directories have already returned true, so this rejects files without an extension.
        return f.isDirectory();
    }//public boolean accept(File f)

    public String getDescription(){
        return message;
    }

}
