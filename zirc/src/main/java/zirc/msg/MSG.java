package zirc.msg;

/**
 * A plain message. The options dialog uses it to preview its messages as they will be shown.
 */
public class MSG extends AbstractMessage {

  public MSG() {
    super();
  }

  public StringBuffer toHtml(String _txt) {
    return super.toHtml(_txt);
  }
}
