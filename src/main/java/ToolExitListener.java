import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** This event handler class does minimal error checking and then calls
     * <B>System.exit(0)</B>.
 */
class ToolExitListener extends WindowAdapter {

   
  /**
   * Used to check for unsaved work and to log the close.
   */
  private ElicitationTool tool; 
    
   ToolExitListener(ElicitationTool tool) {
      super();
      this.tool = tool;
   }


    /** Exits after writing a close record, but only if <B>checkDirty()</B>
     * returns <I>true</I>.
     * @param event the WindowEvent
     */
    public void windowClosing(WindowEvent event) {
      
      // checkDirty decides whether closing may proceed; when it returns false the window stays
      // open.
      if (tool.checkDirty()) {
	// The close record is written before exiting, since nothing runs after System.exit.
	tool.timeStamp("Close");
	
        System.exit(0);
      }

    }
    
}
