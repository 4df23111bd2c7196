import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** This event handler class hides the search window.
 */
class SearchHideListener extends WindowAdapter {
    
  /**
   * Holds the tool whose searchFrame this listener hides.
   */
  private ElicitationTool tool; 
    
  SearchHideListener(ElicitationTool tool) {
    super();
    this.tool = tool;
  }


  public void windowClosing(WindowEvent event) {
    // Hide the search window instead of disposing of it.
    tool.searchFrame.hide();
  }
    
}
