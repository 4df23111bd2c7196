import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Draws a line from each aligned source word group in src to its target word group in tgt; the
 * alignment is read from the text of align on every paint.
 */
class AlignmentIndicator extends JPanel {
  
  
    /**
     * Minimum, preferred and maximum size are all fixed, so a layout manager cannot stretch the
     * strip.
     */
    public Dimension getMinimumSize() { 
	return getPreferredSize(); 
    } 
    
    public Dimension getPreferredSize() { 
	return new Dimension(width, height);  
    } 
    
    public Dimension getMaximumSize() { 
	return getPreferredSize(); 
    }  
  

    JTextField src;
    JTextField tgt;
    JTextField align;
   
    /**
     * Flat triples of source word number, target word number and Color; a link whose first words
     * match a triple is drawn in that color.
     */
    Vector markedMatches;
    
    
    
    int height;
    int width;
    
    private boolean debug;
    
    AlignmentIndicator( JTextField s, JTextField t, JTextField a, Vector m) { 
	src = s;
	tgt = t;
	align = a;
	
	markedMatches = m;
	debug = false; 
	
	// Width is taken once from the source field, so later resizing of src does not widen the
	// strip.
	width =  src.getPreferredSize().width;
	height = 75;
    }

    public void paint( Graphics g ) {
	int i;
	int k;
	int m;
	int c;
	int pos;
	int count;
	int linkcount;
	int lastn;
	int start;
	int rtl;
	int textLength;
	boolean inword;
	Vector [] links;
	int [] srcwords;
	int [] tgtwords;

	Integer srcstart, srcend, tgtstart, tgtend; //source start/end and target start/end are words 
	int sx, tx; //source x coordinate and target x coordinate
	
	
	g.setColor(Color.white);
	g.fillRect(0, 0, width, height);
	
	if(debug)
	    System.out.println("In Alignment Indicator paint");

	if(align == null)
	    return;
	else if(src == null)
	    return;
	else if(tgt == null)
	    return;
	
	//first pass to find number of links that need to be made, the second pass will fill the appropriate vectors
	String text = align.getText();

	//if no alignments, return without drawing anything
	if(text.equals("()"))
	    return;
	
	// Starting at index 1 skips the outer opening parenthesis, so "((1,2),(3))" counts 2 links.
	i = 1;
	linkcount = 0;
	while( (i = text.indexOf('(', i)) != -1) {
	    i++;
	    linkcount++;
	}
	
	// array of 2*number of links vector and each vector has the source
	// and target word ids# entered into it

	links = new Vector[2 * linkcount]; 
	lastn = text.length();
	
	
	// Position 2 is just past "((", the first link's source list.
	pos = 2;
	 
	// start after the opening parentheses, then skip white space.
	// each stream of digits is added to the current vector as a word#

	count = 0;  
	for(k = 0; k < linkcount * 2; k++) {
	    links[k] = new Vector();
	}
	// Each link fills two vectors in turn, sources before the comma and targets before ')', so
	// count stays even between links.
	while(pos < lastn - 1) {
	    
	    while(Character.isWhitespace(text.charAt(pos)))
		pos++;
	    
	    // first search for source word ids
	    
	    while(text.charAt(pos) != ',') {
		start = pos;
		// Only digits are read; any other character yields an empty substring and a
		// NumberFormatException.
		while(Character.isDigit(text.charAt(pos)))
		    pos++;
		
		links[count].add(new Integer(text.substring(start, pos)));
		
		while(Character.isWhitespace(text.charAt(pos)))
		    pos++;   
	    }
	    
	    count++;
	    pos++; 
	    
	    while(Character.isWhitespace(text.charAt(pos)))
		pos++;
	    
	    while(text.charAt(pos) != ')') {
		start = pos;
		while(Character.isDigit(text.charAt(pos)))
		    pos++;		
		links[count].add(new Integer(text.substring(start, pos)));
		
		while(Character.isWhitespace(text.charAt(pos)))
		    pos++;
	    }
	    
	    count++;	
	    pos++;  
	    
	    while(Character.isWhitespace(text.charAt(pos)))
		pos++;
	    
	    // Allows a bare target such as the 5 in "((1,2),(3,4) 5)".
	    if(text.charAt(pos) == ',') //can have ((1,2),(3,4) 5) tgt 5 does not have parenthesis
		pos++;
	    
	    while(pos < lastn && Character.isWhitespace(text.charAt(pos)))
		pos++;
	    
	    if(pos < lastn && text.charAt(pos) == '(')
		pos++;
	}

	
	//extract source and target offset of word#
	srcwords = new int[Math.max(500, 2 * src.getText().length() + 2)];
	// Word k (1-based) has its start offset at index 2(k-1) and end offset at 2(k-1)+1; at least
	// 500 slots, and two more than twice the text's length, hold every word.
	tgtwords = new int[Math.max(500, 2 * tgt.getText().length() + 2)];
	
	String srctext = src.getText();

	lastn = srctext.length();
	linkcount = 0;
	i = 0;
	int startt = 0;
	int endt = 0;
	
	pos = 0;
	
	while(pos < lastn && Character.isWhitespace(srctext.charAt(pos))) {
	    pos++; 
	}
	inword = true; 
	startt = pos;
	while(pos < lastn) {
	    
	    // Whitespace and '+' both end a word, so "a+b" is two words.
	    if(!(Character.isWhitespace(srctext.charAt(pos))) && srctext.charAt(pos) != '+'
		&& inword == true) { 
		pos++;
		endt = pos;
		
	    }
	    else if(!(Character.isWhitespace(srctext.charAt(pos))) && srctext.charAt(pos) != '+'
		     && inword == false) {
		inword = true;
		startt = pos; 
		
	    }
	    else if((Character.isWhitespace(srctext.charAt(pos))|| srctext.charAt(pos)== '+')
		    && inword == true) {
		pos++;
		inword = false;
		i++;
		srcwords[(i - 1) * 2] = startt;
		srcwords[(i - 1) * 2 + 1] = endt;
	    }
	    else  
		pos++;   	    
	}
	
	if(inword == true) { 
	    if(debug)
		System.out.println("last src word " + startt + " " +endt);
	    // Here i is not incremented, so the last source word lands in the slot after the last
	    // counted word, matching the earlier formula.
	    srcwords[(i) * 2] = startt;
	    srcwords[(i) * 2 + 1] = endt;
	}
	
	
	String tgttext = tgt.getText();

	lastn = tgttext.length();
	linkcount = 0;
	i = 0;
	pos = 0;
	startt = 0;
	endt = 0; 
	
	while(pos < lastn && Character.isWhitespace(tgttext.charAt(pos))) {
	    pos++;
	}
	if(pos < lastn) {
	    inword = true; 
	}
	else
	    inword = false;  
	startt = pos;
	while(pos < lastn) {
	    
	    if(!(Character.isWhitespace(tgttext.charAt(pos))) && tgttext.charAt(pos) != '+'
		    && inword == true) {
		pos++;
		endt = pos;
		
	    }
	    else if(!(Character.isWhitespace(tgttext.charAt(pos))) && tgttext.charAt(pos) != '+'
		    && inword == false) {
		inword = true;
		startt = pos; 
		
	    }
	    else if((Character.isWhitespace(tgttext.charAt(pos)) || tgttext.charAt(pos)== '+')
		    && inword == true) {
		// pos is not advanced here; the next pass falls into the final branch and steps past the
		// separator.
		inword = false;
		i++;
		tgtwords[(i - 1) * 2] = startt;
		tgtwords[(i - 1) * 2 + 1] = endt;
	    }
	    else  
		pos++;
	}
	
	if(inword == true) {
	    if(debug)
		System.out.println("last tgt word " + startt + " " +endt);
	    i++;
	    tgtwords[(i - 1) * 2] = startt;
	    tgtwords[(i - 1) * 2 + 1] = endt;
	}
	
	//if language is rtl, just set end at the end of sentence
	rtl = -1;
	// rtl ends as the offset of the last Arabic or Hebrew character, or -1 if none.
	if(i>0) {
	    textLength = tgttext.length();
	    for(c=0; c<textLength; c++) {
		if(Character.UnicodeBlock.of(tgttext.charAt(c)) == Character.UnicodeBlock.ARABIC
		   ||
		   Character.UnicodeBlock.of(tgttext.charAt(c)) == Character.UnicodeBlock.HEBREW )
		    rtl=c;
	    }
	}
	
	
	
	// paint lines given uses words and their location 
	// draw src word number or multiword numbers and subtract 1
	// to get the offset position along with the same for the
	// target words and text offsets. 

	for(k = 0; links != null && k < links.length; k += 2) {  
	    // A malformed word number or out-of-range offset only skips this link; the stack trace is
	    // printed and painting continues.
	    try { 
		Vector srcLinks = links[k];
		Vector tgtLinks = links[k + 1];
		
		if(srcLinks.size() == 0 || tgtLinks.size() == 0)
		    continue; //shouldn't be zero
		
		srcstart = (Integer)srcLinks.firstElement(); 
		srcend = (Integer)srcLinks.lastElement();
		tgtstart = (Integer)tgtLinks.firstElement();
		tgtend = (Integer)tgtLinks.lastElement();
		
		if(debug)
		    System.out.println("Match pair " + srcstart+" "+tgtstart);
		
		
		if(debug)
		    System.out.println("Source offsets "+srcwords[(srcstart.intValue()-1)*2]+" "+
				       srcwords[(srcend.intValue()-1)*2+1]);
		if(debug)
		    System.out.println("Target offsets "+tgtwords[(tgtstart.intValue()-1)*2]+" "+
				       tgtwords[(tgtend.intValue()-1)*2+1]);


		//get the center point of a several word strings
		Rectangle rectB = src.modelToView(srcwords[(srcstart.intValue()-1)*2]);
		Rectangle rectE = src.modelToView(srcwords[(srcend.intValue()-1)*2+1]);
		// Midpoint of the group, e.g. rectB.x 10 and rectE.x 50 give sx 30.
		sx = rectB.x+(rectE.x-rectB.x)/2;
		if(debug)
		    System.out.println("srcpos: " + srcwords[(srcstart.intValue()-1)*2]+" "+
				       srcwords[(srcend.intValue()-1)*2+1]+" " +rectB+" "+rectE);
		
		Rectangle tgtB = tgt.modelToView(tgtwords[(tgtstart.intValue()-1)*2]);
		Rectangle tgtE = tgt.modelToView(tgtwords[(tgtend.intValue()-1)*2+1]);
		// When the group ends right after the last right-to-left character, its end x is pinned to
		// 3.
		if(rtl+1 == tgtwords[(tgtend.intValue()-1)*2+1])
		    tgtE.x = 3;
		tx = tgtB.x+(tgtE.x-tgtB.x)/2;
		
		if(debug)
		    System.out.println("tgtpos: " + tgtwords[(tgtstart.intValue()-1)*2]+" "+
				       tgtwords[(tgtend.intValue()-1)*2+1]+" "+ tgtB+" "+tgtE);
		if(debug)
		    System.out.println("point pos "+sx +" "+tx+"\n");
		
		
		g.setColor(Color.black);
		// Many-to-one or many-to-many links are gray; a marked match below overrides either color.
		if(srcLinks.size() > 1 || tgtLinks.size() > 1)
		    g.setColor(Color.gray);
		
		if(debug)
		    System.out.println("Marked matches size " + markedMatches.size());
		for(m = 0; m < markedMatches.size(); m += 3) {
		    if(((Integer)markedMatches.elementAt(m)).intValue() == srcstart.intValue() &&
		       ((Integer)markedMatches.elementAt(m + 1)).intValue() == tgtstart.intValue()) {
			g.setColor((Color)markedMatches.elementAt(m + 2));
			break;
		    }
		}
		
		// Drawn from the top edge to 5 pixels above the bottom, where the underline for multiword
		// groups sits.
		g.drawLine(sx, 0, tx, height-5);
		
		if(srcLinks.size() > 1 || tgtLinks.size() > 1) {
		    g.drawLine(rectB.x,   0, rectE.x,   0);
		    g.drawLine(tgtB.x, height-5, tgtE.x, height-5);
		}
		
		
	    }
	    catch(Exception e) {
		e.printStackTrace();
	    }
	}
	
	if(debug)
	    System.out.println("");
	
    }
    
}
