/*
 * A Swing file-chooser filter built from one or more extensions. It accepts every directory, plus
 * any file whose last extension matches one of them, ignoring case. The description is either
 * given or, with the String[]-only constructor, built from the extensions.
 */
package zirc.base;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the files whose extension, in any case, is one of the given ones.
 */
public class myFileFilter extends FileFilter {

  private String[] exts;
  private String description;

  public myFileFilter(String _ext, String _description) {
    this(new String[] {_ext}, _description);
  }

  public myFileFilter(String[] _exts) {
    this(_exts, null);
    StringBuffer desc = new StringBuffer();
    for (int i = 0; i < _exts.length; i++) {
      // Example: {"wav", "mp3"} gives "*.wav, *.mp3".
      desc.append(i > 0 ? ", *." : "*.").append(_exts[i]);
    }
    description = desc.toString();
  }

  public myFileFilter(String[] _exts, String _description) {
    exts = _exts;
    description = _description;
  }

  public boolean accept(File f) {
    if (f.isDirectory())
      return true;
    String name = f.getName();
    // Only the text after the last dot counts, so "a.tar.gz" is tested as "gz". A name with no dot
    // is rejected.
    int dot = name.lastIndexOf('.');
    if (dot < 0)
      return false;
    String ext = name.substring(dot + 1);
    for (int i = 0; i < exts.length; i++) {
      if (exts[i].equalsIgnoreCase(ext))
        return true;
    }
    return false;
  }

  public String getDescription() {
    return description;
  }
}
