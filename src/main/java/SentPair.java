/** 
 * Simple SentPair class
 *
 */
class SentPair
{
  /**
   * Both sentences start as empty strings rather than null, and any code may assign these public
   * fields directly.
   */
  public String srcSent = "";
  public String tgtSent = "";
  protected String context = "";
  protected String comment = "";
  protected String alignment = "";
  public boolean alternate = false;
  
  public String getContext() {
    return context;
  }
  
  protected void setContext(String _context) {
    context = _context;
  }
  
  public String getComment(){ 
     return comment;
  }

  protected void setComment(String _comment){ 
    comment = _comment;
  }
  
  public String getAlignment(){ 
    return alignment;
  }

  /**
   * The alignment text is stored as given, with no parsing or checking, so its format is up to
   * callers.
   */
  public void setAlignment(String _alignment){ 
    alignment = _alignment;
  }
}
