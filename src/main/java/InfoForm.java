/*
 * Full-screen canvas that shows wrapped title and body text, an optional header image, an optional
 * editable text row and an action icon, with a scroll bar and a two-softkey menu bar. Setters wrap
 * text into line vectors and call recalculateLayout, which measures contentHeight and the scroll
 * thumb; render draws from those vectors shifted by scrollOffset. keyPressed records pressed
 * states, popup navigation and a pending scroll direction that update applies on each call, and
 * keyReleased opens popups and reports actions to the CocktailMixerRemixed listener. Editing
 * switches the Display to a separate Form, and commandAction switches back, so setInputField must run
 * first to supply the Display.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
* One text form. It also handles menu bars.
*/
public final class InfoForm extends LoopCanvas implements CommandListener{
   
    /**
     * Codes sent through listener.onFormCommand by keyReleased; keyPressed forwards raw key codes
     * through the same method.
     */
    public static int ACTION_CLOSE             = 1;   //Extra key released
    public static int ACTION_SELECT            = 2;   //Action icon released
    public static int ACTION_OK                = 3;   //Left softkey with a single item
    public static int ACTION_BACK              = 4;   //Right softkey with a single item
    
    /**
     * Sent through onFormItemCommand together with menuIndex when a primary popup item is chosen;
     * ACTION_DELETE is sent the same way for the secondary popup.
     */
    public static int ACTION_SUBMIT           = 5;   //Primary menu item chosen
    private static int ACTION_DELETE          = 6;   //Secondary menu item chosen
    
    //Header image
    private Image headerImage                = null;
    /**
     * Pixel spacing shared by recalculateLayout and render; both must add the same gaps or the
     * scroll range will not match what is drawn.
     */
    private int lineGap                      = 3;
    private int textMargin                   = 5;
    private int scrollBarWidth               = 5;
    /**
     * Zero or negative: content is drawn shifted up by its magnitude. clampScroll keeps it between
     * -(contentHeight - visible height) and 0, and recalculateLayout resets it to 0.
     */
    private int scrollOffset                 = 0;
    private int scrollThumbHeight            = 0;
    /**
     * Total laid-out height in pixels: margin, title and body lines, edit row, icon room and
     * bottom slack, as summed in recalculateLayout.
     */
    private int contentHeight                = 0;
    
    //Info Form state
    private boolean searchVisible            = false;
    /**
     * Only draws the network indicator in render; unlike searchVisible it does not block key
     * input.
     */
    private boolean sendVisible                 = false;
    
    
    //Text contents
    private String bodyText;
    private String titleText;
    private Vector titleLines;
    private Vector bodyLines;
    
    //Main menu
    private boolean primaryPressed             = false;
    /**
     * Set on softkey press and cleared on release; passed to drawMenuBarFull for the pressed look.
     */
    private boolean secondaryPressed           = false;
    
    private Vector primaryItems                = new Vector();      //Items in left softbutton popup
    private Vector secondaryItems              = new Vector();      //Items in right softbutton popup
    /**
     * menuIndex is shared by whichever popup is open and is reset to 0 whenever one opens.
     */
    private boolean primaryMenuOpen            = false;
    private boolean secondaryMenuOpen          = false;
    private int menuIndex                      = 0;
    /**
     * Replaced in the constructor by the normal font height plus 8.
     */
    private int footerHeight                   = 10;
    
    //Loading screen
    private String[] loadingLines              = null;
    private String loadingTitle                = "";
    /**
     * While true, render overlays the loading box and the next key release only dismisses it.
     */
    private boolean loading                    = false;
    
    //Editing menu
    private int editRowHeight                  = 30;
    /**
     * Changed only when OK is chosen on the edit form; Cancel keeps the old value.
     */
    private String editText                    = "";
    /**
     * Set by setInputField; adds editRowHeight to the content and makes FIRE or the first primary item
     * open the edit form.
     */
    private boolean hasEditRow                 = false;
    
    //Dialog interface    
    private Display display;
    /**
     * Stays null until setInputField supplies it; opening the edit form and returning from it both need
     * it.
     */
    private Form editForm;
    private TextField editField;
    private Command okCommand;
    private Command cancelCommand;
    private CocktailMixerRemixed listener = null;
    /**
     * 0 means no scroll, 1 is set by DOWN and moves content up, 2 is set by UP and moves it down;
     * any key release clears it.
     */
    private int pendingScroll = 0;
    /**
     * 0 shows no action icon, 1 loads the search images, 2 the send images; build reads it, so
     * setInputConstraint must come first.
     */
    public int inputConstraint = 0;
    private Image upIcon;
    private Image downIcon;
    private Image selectedIcon;
    /**
     * True while FIRE is held on the selected icon, so render draws the down image.
     */
    private boolean pressedDown                 = false;
    
    /**
     * 1 after scrolling down, which selects the action icon; 0 after scrolling up, which
     * highlights the edit row with inputSelectedImage instead.
     */
    public int iconState                        = 0;
    
    /**
    *Constructor
    */
    public InfoForm(){
        // Full screen so the canvas owns the whole display, including the area where the menu bar
        // is drawn.
        setFullScreenMode( true);
        headerImage = null;
        
        okCommand = new Command( "OK", Command.OK, 0);
        cancelCommand = new Command( "Cancel", Command.CANCEL, 1);
        // Holds at most 30 characters of any input type.
        editField = new TextField( null, editText, 30, TextField.ANY);
        editForm = new Form( "Edit");
        editForm.append( editField);
        editForm.addCommand( okCommand);
        editForm.addCommand( cancelCommand);
        // OK and Cancel on this form come back to commandAction.
        editForm.setCommandListener( this);
       
        // Tall enough for one line of the normal font plus 8 pixels of padding.
        footerHeight = UiTheme.normalFont.glyphHeight + 8;
        titleText = null;
        titleLines = new Vector();
        bodyText = null;
        bodyLines = new Vector();
        
    }

    /**
     * Uses inputConstraint, so setInputConstraint must be called first; with inputConstraint 0 no
     * icons are loaded, and render only draws icons when inputConstraint is not 0.
     */
    public final void build() {
        if(inputConstraint == 1) {
          upIcon = AppUtils.loadImage("/search_up.png");
          selectedIcon = AppUtils.loadImage("/search_selected.png");
          downIcon = AppUtils.loadImage("/search_down.png");          
        }
        else if(inputConstraint == 2) {
          upIcon = AppUtils.loadImage("/send_up.png");
          selectedIcon = AppUtils.loadImage("/send_selected.png");
          downIcon = AppUtils.loadImage("/send_down.png");          
        }
    }
    
    /**
    *Sets the dialog listener. Events are passed to the listener
    *by onFormCommand and onFormItemCommand.
    */
    public final void setActionListener( CocktailMixerRemixed f){
        listener = f;
    }
    
    /**
    Adds new item to the left softkey menu
    */
    public final void setLeftLabel( String s){
        // Items show in the order added; setInputField later inserts "Edit" at index 0.
        primaryItems.addElement( s);
    }
    
    public final void setRightLabel( String s){
        secondaryItems.addElement( s);
    }
    
    /**
     * Clears only the item lists; popup state and the edit row stay as they are.
     */
    public final void clearCommands(){
        primaryItems.removeAllElements();
        secondaryItems.removeAllElements();
    }
    
    /**
    Shows 'loading' with a title and information text lines, for example
    reason why application is doing networking.
    */
    public final void showMessage( String title, String text){
        loadingTitle = title;
        // Wraps 70 pixels narrower than the screen so lines fit inside the loading frame, which is
        // 50 narrower; on a 240 pixel screen the frame is 190 wide and the lines at most 170.
        loadingLines = UiTheme.normalFont.wrap( text, getWidth() - 70);
        // The overlay is drawn over the content without touching layout or scroll.
        loading = true;
    }
    
    /**
    Recalculates content height and scroll thumb height.
    */
    private void recalculateLayout(){
        
        //Reset
        scrollOffset = 0;            //Reset scroll

        //Calculate visible content height
        int visibleContentHeight = getHeight() - footerHeight;
        
        // Unlike clampScroll, the footer is subtracted here whether or not menu items exist.
        if( headerImage != null)
          visibleContentHeight -= headerImage.getHeight();
            
        //Measure text   
        BitmapFont titleFont = UiTheme.redFont;
        BitmapFont contentFont = UiTheme.normalFont;
        int contentFontHeight = contentFont.glyphHeight;
        int titleFontHeight = titleFont.glyphHeight;        
        // Starts with the top margin, matching render's first lineY.
        contentHeight = textMargin;
        
        contentHeight += ( titleLines.size() * (titleFontHeight + lineGap));
        // Same 3 pixel gap that render adds after the title block.
        if( titleLines.size() > 0)
          contentHeight += 3;
        
        contentHeight += ( bodyLines.size() * (contentFontHeight + lineGap));
        
        if( hasEditRow){
          contentHeight += editRowHeight;
        }    
        
        //Room for the action icon
        if(inputConstraint != 0) {
          // Room for a 34 pixel icon plus the two line gaps render puts above it; with lineGap 3
          // that is 40 pixels.
          contentHeight += 34 + 2 * lineGap;
        }
        // A quarter of the title font height as bottom slack.
        contentHeight += titleFontHeight >> 2;
        
        //Calculate thumb height
        try{ 
            // Thumb is roughly visible squared over content, in integer percent: with 198 usable
            // and content 400, 400*100/198 = 202 and 19800/202 = 98. Short content overshoots and
            // is clamped; a zero divisor throws and the catch uses half the height.
            scrollThumbHeight = (visibleContentHeight - 2) * 100 / (contentHeight * 100 / (visibleContentHeight - 2));
            if( scrollThumbHeight > visibleContentHeight - 2){
                scrollThumbHeight = visibleContentHeight - 2;                
            }
        } catch(Exception e){ 
            scrollThumbHeight = visibleContentHeight >> 1;
        }
        
    }


    /**
    Sets body text of this list
    */
    public final void setBody( String body){
        // A null body empties the lines but leaves the previous bodyText.
        if( body == null){
            bodyLines = new Vector();
        } else {
            bodyText = body.trim();

            // Wrapped to the width left after the margin and scroll bar, then split at \n into the
            // vector render iterates.
            BitmapFont contentFont = UiTheme.normalFont;
            
            //Wrap lines
            bodyLines = BitmapFont.split( "\n", contentFont.wrapText( bodyText, getWidth() - textMargin - scrollBarWidth));
        }        
        // Also resets the scroll to the top.
        recalculateLayout();
    }
    
    /**
    Sets header image of this list
    */
    public final void setHeaderImage( Image bmp){
        headerImage = bmp;
        recalculateLayout();
    }
    
    /**
    Sets title text of this list
    */
	public final void setTitle(String s) {
		// Same as setBody but with the title font; null empties the title lines.
		if (s == null) {
			titleLines = new Vector();
		} else {
			this.titleText = s.trim();
			BitmapFont titleFont = UiTheme.redFont;
			titleLines = BitmapFont.split("\n", titleFont.wrapText(titleText,
					getWidth() - textMargin - scrollBarWidth));
		}
		recalculateLayout();
	}
	
    /**
    Update, scrolls the content while a scroll key is held
    */
    public final void update(){
      // DOWN held moves content up 30 pixels per call and selects the icon; UP moves it back and
      // reselects the edit row. clampScroll keeps each step within range.
      if(pendingScroll == 1) {
        iconState = 1;
        scrollOffset -= 30;
        clampScroll();
      } else if(pendingScroll == 2) {
        iconState = 0;
        scrollOffset += 30;
        clampScroll();
      }
    }
    
    
    /**
    *Renders this screen to graphics g. Parameters i1 and i2 are not used here.
    */
    public final void render(Graphics g, int i1, int i2){
        // Text area height, reduced by the footer only when a menu exists, and by the header
        // image.
        int viewHeight = getHeight(); 

        //If menues then there must be footer...
        if (primaryItems.size() > 0 || secondaryItems.size() > 0) {
            viewHeight -= footerHeight;
        }
        
        g.setColor(0xffffff);
        // Clears the whole screen white every frame before drawing.
        g.fillRect(0, 0, getWidth(), getHeight());
        
        int headerImageHeight = 0;
        if (headerImage != null) {
            headerImageHeight = headerImage.getHeight();
            viewHeight -= headerImage.getHeight();
        }
        
        int headerHeight = 0;
        if( headerImage != null){
            headerHeight = headerImage.getHeight();
        }
        
        //Start printing into this y
        BitmapFont titleFont = UiTheme.redFont;
        BitmapFont contentFont = UiTheme.normalFont;
        int contentFontHeight = contentFont.glyphHeight;
        int titleFontHeight = titleFont.glyphHeight;
        // First line starts under the header plus margin, shifted by the non-positive
        // scrollOffset.
        int lineY = headerImageHeight + (textMargin + scrollOffset);
        int lineIndex = 0;
        String line = null;
        if( titleLines.size() > 0){
            lineIndex = 0;
            line = null;
            while( lineIndex < titleLines.size()){
                line = (String) titleLines.elementAt( lineIndex);
                // Lines outside the view are skipped, but lineY still advances so positions match
                // recalculateLayout.
                if( lineY + titleFontHeight > 0 && lineY < headerHeight + viewHeight){
                    titleFont.drawString( g, line, textMargin, lineY);
                }
                lineY += ( titleFontHeight + lineGap);
                lineIndex++;
            }
            lineY += 3;
        }
        
        if( bodyLines.size() > 0){
            lineIndex = 0;
            line = null;
            while( lineIndex < bodyLines.size()){
                line = (String) bodyLines.elementAt( lineIndex);
                // Body lines are skipped once they would sit entirely above the header's bottom
                // edge.
                if( lineY + titleFontHeight > headerHeight && lineY < headerHeight + viewHeight){
                    contentFont.drawString( g, line, textMargin, lineY);
                }
                lineY += ( contentFontHeight + lineGap);
                lineIndex++;
            }        
        }

        if( hasEditRow){
            // Text sits 6 pixels right and 5 down inside the input image, drawn over it.
            g.drawImage(iconState == 0 ? UiTheme.inputSelectedImage : UiTheme.inputDeselectedImage, textMargin, lineY, Graphics.LEFT | Graphics.TOP);
            UiTheme.normalFont.drawString(g, editText, textMargin + 6, lineY + 5);
        } 
        // Icon position below the edit row, with 5 pixels above and below the input image
        // height, or right below the text when no edit row is shown.
        int lowerLineY = hasEditRow ? (lineY + 5 + UiTheme.inputSelectedImage.getHeight() + 5) : lineY;
        // Clip reset to the full screen so the overlays and scroll bar drawn next are not cut.
        g.setClip(0, 0, getWidth(), getHeight());
        
        // Header is drawn after the text so it covers lines scrolled beneath it.
        if( headerImage != null){
            //Print header bitmap
            g.drawImage( headerImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
        
        if(searchVisible ){
            // Indicator sits at the top right, just left of the scroll bar.
            g.drawImage( UiTheme.loadingImage, getWidth() - UiTheme.loadingImage.getWidth() - scrollBarWidth - 1, 1, Graphics.LEFT | Graphics.TOP);                
        }            
        
        if(sendVisible ){
            g.drawImage( UiTheme.networkImage, getWidth() - UiTheme.networkImage.getWidth() - scrollBarWidth - 1, 1, Graphics.LEFT | Graphics.TOP);                
        }            
        
        if(inputConstraint != 0) {
          // Two line gaps above the icon, the same room recalculateLayout reserves.
          lowerLineY += lineGap + lineGap;
          // All three images are centered using upIcon's width within the width left of the scroll
          // bar.
          if(iconState == 1) {
            if(!pressedDown) {
              g.drawImage(selectedIcon, (getWidth() - scrollBarWidth - upIcon.getWidth()) / 2, lowerLineY, Graphics.TOP | Graphics.LEFT);
            } else {
              g.drawImage(downIcon, (getWidth() - scrollBarWidth - upIcon.getWidth()) / 2, lowerLineY, Graphics.TOP | Graphics.LEFT);              
            }
          } else {
            g.drawImage(upIcon, (getWidth() - scrollBarWidth - upIcon.getWidth()) / 2, lowerLineY, Graphics.TOP | Graphics.LEFT);
          }          
        }
        
        //Print scrollbar
        int scrollThumbY = 0;
        // The thumb moves only once content is scrolled.
        if( scrollOffset < 0){
            int offsetPart;
            try{
                // offsetPart is the scrolled percentage: content 400, view 200, offset -100 gives
                // 100000/200*100/1000 = 50, and with thumb 98 the thumb y is 102*100*50/10000 =
                // 51. Equal content and view heights divide by zero and fall back to 0.
                offsetPart = 100000 / (contentHeight - viewHeight) * Math.abs(scrollOffset) / 1000;
                scrollThumbY = (viewHeight - (scrollThumbHeight)) * 10000 / 100 * offsetPart / 10000;                    
            } catch( Exception unimportant){
                offsetPart = 0;
                scrollThumbY = 0;
            }
            // Above 98 percent the thumb snaps to the bottom so rounding leaves no gap.
            if( offsetPart > 98){
                scrollThumbY = viewHeight - (scrollThumbHeight) - 2;
            }
        }
        
        g.setColor( 0x666666);
        // Dark grey track from the header down over the view height; the white thumb is inset by
        // one pixel.
        g.fillRect( getWidth() - scrollBarWidth, headerHeight, scrollBarWidth, viewHeight);
        
        g.setColor( 0xffffff);
        g.fillRect( getWidth() - scrollBarWidth + 1, headerHeight + 1 + scrollThumbY, scrollBarWidth - 2, scrollThumbHeight);
        
        // Tiles the mesh image over the whole screen, then draws a centered frame 50 pixels
        // narrower than the screen and half its height.
        if( loading){
          //Draw loading screen
            for( int x = 0; x < getWidth(); x += UiTheme.meshImage.getWidth()){
              for( int y = 0; y < getHeight(); y += UiTheme.meshImage.getHeight()){
                g.drawImage( UiTheme.meshImage, x, y, Graphics.LEFT | Graphics.TOP);
              }
            }
            
          int layoutWidth = getWidth() - 50;
          int layoutHeight = getHeight() / 2;
          
          int viewX = (getWidth() - layoutWidth) / 2;
          int viewY = (getHeight() - layoutHeight) / 2;
              
              
          BevelBorder.drawFrame(g, viewX, viewY, layoutWidth, layoutHeight);
          
          // Centers the title, a 30 pixel gap and the wrapped lines vertically as one block.
          int y = (getHeight() - UiTheme.redFont.glyphHeight - 30 - (loadingLines.length * UiTheme.normalFont.glyphHeight)) / 2;
          UiTheme.redFont.drawString( g, loadingTitle, (getWidth() - UiTheme.redFont.stringWidth( loadingTitle)) / 2, y);
          y += 30;
          lineY = 0;
          for( int i = 0; i < loadingLines.length; i++){
            UiTheme.normalFont.drawString( g, loadingLines[i], (getWidth() - UiTheme.normalFont.stringWidth( loadingLines[i])) / 2, y + lineY);
            lineY += UiTheme.normalFont.glyphHeight;
          }
        }
        
        
        /*
         * Draw menu bar with primary and secondary menu items
         */
        UiTheme.drawMenuBarFull(g, getWidth(), getHeight(), primaryItems, secondaryItems, primaryPressed, secondaryPressed, primaryMenuOpen, secondaryMenuOpen, menuIndex, loading);
    }
    
    /*
     * KEY HANDLING
     */

    /**
    *Handles key pressing. Keys not handled here are passed to the listener.
    */
    protected final void keyPressed( int keyCode){
        // Key presses are ignored while the search indicator is shown.
        if( searchVisible){
            //Key input is blocked while the search indicator is shown
            return;
        }
        // Softkey presses only set the pressed look; actions happen on release. A left press is
        // ignored while loading.
        if (AppUtils.isLeftSoftKey(keyCode)) {
            if (primaryItems.size() > 0) {
              if(loading) {
                return;
              }
              primaryPressed = true;
              return;
            }
            return;
        }
        
        if (AppUtils.isRightSoftKey(keyCode)) {
            if (secondaryItems.size() > 0) {
              secondaryPressed = true;              
              return;
            }
            return;
        }
        
        // FIRE on the selected icon, with no popup open, only marks it pressed; ACTION_SELECT is
        // reported on release.
        if(inputConstraint  != 0) {
          if(getGameAction(keyCode) == FIRE && iconState == 1 && !primaryMenuOpen && !secondaryMenuOpen) {
            pressedDown = true;
            return;
          }
        }

        // DOWN moves popup selection within the open popup's item count, otherwise starts
        // scrolling the content up.
        if(getGameAction(keyCode) == DOWN) {
          if(primaryMenuOpen) {
            if(menuIndex < primaryItems.size() - 1) {
              menuIndex++;
            }
            return;            
          } else if(secondaryMenuOpen) {
            if(menuIndex < secondaryItems.size() - 1) {
              menuIndex++;
            }
            return;            
          } else {
            pendingScroll = 1;
            return;
          }
        } else if(getGameAction(keyCode) == UP) {
          if(primaryMenuOpen || secondaryMenuOpen) {
            if(menuIndex > 0) {
              menuIndex--;
            }
            return;
          } else {
            pendingScroll = 2;
            return;
          }
        } else if(getGameAction(keyCode) == FIRE) {
          // Item 0 opens the edit form when setInputField has put "Edit" there; other items go to the
          // listener with ACTION_SUBMIT, the index counting that inserted item.
          if(primaryMenuOpen) {
            if(hasEditRow && menuIndex == 0) {
              editField.setString(editText);
              display.setCurrent(editForm);
            }
            else if(listener != null) {
              listener.onFormItemCommand(this, ACTION_SUBMIT, menuIndex);
            }            
            primaryMenuOpen = false;
            return;
          }
          else if(secondaryMenuOpen) {
            if(listener != null) {
              listener.onFormItemCommand(this, ACTION_DELETE, menuIndex);
            }                      
            secondaryMenuOpen = false;
            return;            
          }
          else if(hasEditRow) {
            editField.setString(editText);
            display.setCurrent(editForm);            
            return;
          }
          return;
        }

        // Unhandled keys are forwarded as raw key codes.
        if( listener != null){
          listener.onFormCommand( this, keyCode);
        }
    }
    
    /**
    *Handles key lifting and dispatches events to the listener.
    */
    public final void keyReleased( int keyCode){
        // Any release stops scrolling, even while input is blocked.
        pendingScroll = 0;
        if( searchVisible){
            //Key input is blocked while the search indicator is shown
            return;
        }
        // A release during loading only dismisses the overlay and clears the pressed states.
        if(loading) {
          loading = false;
          secondaryPressed = false;
          primaryPressed = false;
          return;
        }
        // Left softkey actions run only when a listener is set and this form saw the press.
        if (AppUtils.isLeftSoftKey(keyCode)) {
            if (listener != null && primaryPressed) {
              primaryPressed = false;
              // With more than one item the first release opens the popup at item 0; with one item
              // it reports ACTION_OK.
              if(primaryItems.size() > 1 && !primaryMenuOpen) {
                menuIndex = 0;
                primaryMenuOpen = true;
                return;
              }              
              if(primaryMenuOpen) {
                if(hasEditRow && menuIndex == 0) {
                  editField.setString(editText);
                  display.setCurrent(editForm);
                }
                else if(listener != null) {
                  listener.onFormItemCommand(this, ACTION_SUBMIT, menuIndex);
                }
                primaryMenuOpen = false;
                return;
              }
              if(secondaryMenuOpen) {
                listener.onFormItemCommand(this, ACTION_DELETE, menuIndex);
                secondaryMenuOpen = false;
                return;
              }
              if (primaryItems.size() > 0) {
                listener.onFormCommand(this, ACTION_OK);
                return;
              }
            }
        }
        else if ( AppUtils.isRightSoftKey(keyCode)) {
            if (listener != null && secondaryPressed) {
              secondaryPressed = false;
              // The right softkey first acts as cancel for any open popup; otherwise it opens its
              // own popup when it has several items, or reports ACTION_BACK for one.
              if(primaryMenuOpen || secondaryMenuOpen) {
                primaryMenuOpen = false;
                secondaryMenuOpen = false;
                return;
              }
              if(secondaryItems.size() > 1 && !secondaryMenuOpen) {
                menuIndex = 0;
                secondaryMenuOpen = true;
                return;
              }              
              else if (secondaryItems.size() > 0) {
                listener.onFormCommand(this, ACTION_BACK);
                return;
              }
            }
        }
        else if ( AppUtils.isExtraKey(keyCode)) {
                // The extra key always reports ACTION_CLOSE.
                listener.onFormCommand(this, ACTION_CLOSE);
                return;
        }
        else if(inputConstraint != 0) {
          // Releasing FIRE pressed on the selected icon clears the pressed look and reports
          // ACTION_SELECT.
          if(getGameAction(keyCode) == FIRE && iconState == 1 && pressedDown) {
            pressedDown = false;
            listener.onFormCommand(this, ACTION_SELECT);
          }
        }
    }
    
    /**
    Clamps scroll offset so that the content stays between the header
    and the softkey bar.
    */
    private void clampScroll(){
        //Calculate visible content height
        int visibleContentHeight = getHeight();
        // Footer is subtracted only when a menu exists, the same rule render uses.
        if( primaryItems.size() > 0 || secondaryItems.size() > 0){
            visibleContentHeight -= footerHeight;
        }
        if( headerImage != null){
            visibleContentHeight -= headerImage.getHeight();
        }

        // Content that fits stays pinned at the top.
        if( contentHeight <= visibleContentHeight){
            scrollOffset = 0;
            return;
        }
        if( scrollOffset > 0){
            scrollOffset = 0;
        }
        // Lower limit: content 400 and visible 200 keep the offset from going below -200.
        if( Math.abs( scrollOffset) > Math.abs( contentHeight - visibleContentHeight)){
            scrollOffset = -(contentHeight - visibleContentHeight);
        }
    }
    
    public final void setInputEnabled( boolean visible){
        searchVisible = visible;
    }
    
    public final void setBusy( boolean visible){
        sendVisible = visible;
    }
    
    /**
     * Stores the Display used to switch forms and inserts "Edit" as primary item 0, so later
     * primary indices sent to the listener are shifted by one.
     */
    public final void setInputField( String s, Display d){
        editText = s;
        display = d;
        hasEditRow = true;
        primaryItems.insertElementAt(new String("Edit"), 0);
        recalculateLayout();
    }
    public final String getText(){
        return editText;
    }

    /**
     * OK copies the field into editText and Cancel keeps the old text; both return to this canvas
     * without recalculating layout.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            editText = editField.getString();
            display.setCurrent(this);
        }
        else if (c == cancelCommand) {
            display.setCurrent(this);
        }
    }

    /**
     * Does not recalculate layout, so the icon room counts only after a later text or header
     * setter runs.
     */
    public final void setInputConstraint(int inputConstraint) {
      this.inputConstraint = inputConstraint;
    }
}
