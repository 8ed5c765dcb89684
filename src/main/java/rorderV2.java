/*
 * Shows a set of text labels or pictures spaced along a row or column, lets the user drag them,
 * and reports their positions and order through the status bar. init reads the applet parameters
 * and sets up the shared arrays, which use indices 1 to noOfObjects with index 0 unused. It places
 * the objects either from a saved feedback string or evenly along the centre line. mouseDown picks
 * the object under the pointer and mouseDrag moves it, but only when feedback is off. mouseUp then
 * publishes getValue, which readpoints builds from the current coordinates; paint draws everything
 * through an offscreen buffer.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

/* Object ordering applet.
Supports labels and pictures.
*/

public class rorderV2 extends Applet 
{
	/**
	 * Centre point of each object, read and changed by paint, the hit test, dragging, reSet and
	 * readpoints.
	 */
	Point objectpoints[];
	/**
	 * A single rectangle that mouseDown reshapes for each object in turn while hit-testing.
	 */
	Rectangle targetrect;
	int noOfObjects;
	/**
	 * Coordinate given to objects that the feedback string leaves unplaced.
	 */
	int nopaint=-100;
	String objectnames[];
	String objectidents[];
	Image objectpic[];
	Image offscreenImg;
	Graphics offscreenG;
	String feedbackinfo;
	String baseType;
	String orientation;
	String objectType;
	String settingstr;
	String valuestr;
	String objectno;
	boolean feedback;
	/**
	 * Set by mouseDown, and tells mouseDrag which object in currentindex to move.
	 */
	boolean pickedup;
	boolean bug;
	String Problem;
	int currentindex;
	/**
	 * Coordinate on the cross axis: half the width for a column, half the height for a row.
	 */
	int startline;
	/**
	 * Spacing along the main axis, the applet length divided by noOfObjects with integer division,
	 * e.g. 500/3 = 166.
	 */
	int space;
	boolean textmarkers; // True unless using pictures.
	Font f;
	int strlen;
	int fontht;
	int fontdesc;
	int fontasc;
	int fontsize=28;
	String fontname="TimesRoman";
	FontMetrics fmetrics;

	
	/**
	 * Offsets by half the size so the image is centred, e.g. centre (200,100) with a 60x40 image
	 * draws from (170,80).
	 */
	void drawImageatpoint(Graphics g, Point centrepoint, Image currentimage, Dimension imagesize)
	{
		Point topleftpoint=new Point(centrepoint.x - imagesize.width/2, centrepoint.y - imagesize.height/2);
		g.drawImage(currentimage,topleftpoint.x, topleftpoint.y, this);
	}
	
	void drawstringatpoint(String objectname,Graphics g, Point centrepoint)
	{
			// given centre point - work out where the text starts and draw it.
		int len;
		len=fmetrics.stringWidth(objectname);
		g.setFont(f);
		// The baseline sits half an ascent below the centre so the text looks vertically centred;
		// fmetrics and fontasc are only set in text mode.
		g.drawString(objectname,centrepoint.x-len/2,centrepoint.y+fontasc/2);
	}
	
	public String getValue()
	{
		return "RenderObjectApplet:"+readpoints();
	}
	
	void identifyobjects()
	{
		String temp[];
		temp=new String[noOfObjects+1];
		objectnames=new String[noOfObjects+1];
		objectidents=new String[noOfObjects+1];
		objectpic=new Image[noOfObjects+1];
		try
		{
			for(int count=1;count<noOfObjects+1;count++)
			{
				// Each parameter has the form "ident:name" with optional ";attributes", e.g.
				// "A:pic.gif;x" gives ident "A" and name "pic.gif".
				temp[count]=getParameter("ObjectNo"+String.valueOf(count));
				objectnames[count]=temp[count].substring(temp[count].indexOf(":")+1); // gets the file name and the feedback state for the object
				if(objectnames[count].indexOf(";")>0)
				{// if we find an attribute string cut off file name after the attributes.
					objectnames[count]=objectnames[count].substring(0,objectnames[count].indexOf(";"));
				}
				objectidents[count]=temp[count].substring(0,temp[count].indexOf(":"));// get the object identifier.
				if(!textmarkers)
				{
					objectpic[count]=getImage(getCodeBase(),objectnames[count]);
				}
			}
		}
		catch(Exception e)
		{
			// getParameter gives null for an absent parameter, so the substring call throws and
			// the remaining objects are left unset.
			bug=true;
			Problem+="Response label Parameter missing or incorrect";
		}
	}
	
	
	public void init()
	{
		bug=false;
		Problem="";
		// The buffer is sized once here; paint later fills and copies the whole of it.
		offscreenImg=createImage(getSize().width, getSize().height);
		offscreenG=offscreenImg.getGraphics();
		feedbackinfo=getParameter("feedbackstate");
		baseType=getParameter("baseType");
		orientation=getParameter("orientation");
		objectType=getParameter("objectType");
		if(getParameter("fontsize")!=null)
		{// without it the default size stands
			fontsize=Integer.parseInt(getParameter("fontsize"));
		}
		// Any objectType other than "Text" is treated as pictures.
		if(objectType.equals("Text"))
		{
			textmarkers=true;
		}else{
			textmarkers=false;
		}
		if(textmarkers)
		{
			f=new Font(fontname,Font.BOLD,fontsize);
			fmetrics=getFontMetrics(f);
			fontht=fmetrics.getHeight();
			fontdesc=fmetrics.getDescent();
			fontasc=fmetrics.getAscent();
		}
		// Must be read before identifyobjects and the point array, because both are sized from it.
		noOfObjects=Integer.parseInt(getParameter("noOfObjects"));
		identifyobjects();
	  	try
		{
			targetrect=new Rectangle(0,0);
			objectpoints=new Point[noOfObjects+1];
			if(orientation.equals("Column"))
			{
				space=getSize().height/noOfObjects;
				startline=getSize().width/2;
			}
			else
			{
				space=getSize().width/noOfObjects;
				startline=getSize().height/2;
			}
			if (!feedbackinfo.equals("No"))
			{//check for feedback info
				feedback=true;
				for(int count=1;count<noOfObjects+1;count++)
				{
					// Preset so that objects the feedback string gives no value for stay at
					// nopaint.
					objectpoints[count]=new Point(nopaint,nopaint);
				}
				// ignore the label info.
				settingstr=feedbackinfo.substring(feedbackinfo.indexOf(":")+1);
				// After both colons are skipped, settingstr holds "ident,coord" entries separated
				// by ";", e.g. "x:y:A,120;B,40" leaves "A,120;B,40".
				settingstr=settingstr.substring(settingstr.indexOf(":")+1);
				for (int count=1;count<noOfObjects+1;count++)
				{
					boolean last;
					if(settingstr.indexOf(";")<0)
					{
						valuestr=settingstr;
						last=true;
					}else{
						valuestr=settingstr.substring(0,settingstr.indexOf(";"));
						last=false;
					}
					if(orientation.equals("Row"))
					{
						// Only the number after the comma is used, and values go to objects 1, 2,
						// … in string order whatever identifier they carry.
						objectpoints[count].x=Integer.parseInt(valuestr.substring(valuestr.indexOf(",")+1));
						objectpoints[count].y=startline;
					}else{
						objectpoints[count].y=Integer.parseInt(valuestr.substring(valuestr.indexOf(",")+1));
						objectpoints[count].x=startline;
					}
					settingstr=settingstr.substring(settingstr.indexOf(";")+1);
					// With no ";" left, this was the final entry, so the loop ends even if objects
					// remain.
					if(last)
					{
						break;
					}
				}
			}else{
				feedback=false;
				initpoints();
				// standard formatting: evenly spaced along the centre line of the applet.
			}
		}
		catch(Exception e)
		{
			bug=true;
			Problem+="Feedback state Parameter missing or incorrect";
		}
		setBackground(Color.white);
	}
	
	void initpoints()
	{
		if(orientation.equals("Column"))
		{ //column
			// A column of height 400 with 4 objects has space 100, so the centres fall at y = 50,
			// 150, 250, 350.
			int xcoord=startline;
			objectpoints[1]=new Point(xcoord, space/2);
			for(int count=2;count<noOfObjects+1;count++)
			{
				objectpoints[count]=new Point(xcoord,space/2+space*(count-1));
			}
		}
		else
		{ // row
			int ycoord=startline;
			objectpoints[1]=new Point(space/2, ycoord);
			for(int count=2;count<noOfObjects+1;count++)
			{
				objectpoints[count]=new Point(space/2+space*(count-1), ycoord);
			}
		}
	}
	
	public boolean mouseDown(Event evt, int x, int y)
	{
		try
		{
			Dimension currentimagesize;
			// Boxes are tested in index order and the first one that contains the pointer wins, so
			// the lower index is taken where objects overlap.
			for(int count=1;count<noOfObjects+1;count++)
			{
				if(!textmarkers)
				{
					Image currentimage=objectpic[count];
					currentimagesize=new Dimension(currentimage.getWidth(this), currentimage.getHeight(this));
				}else{
					// A text object's box is its string width by the full font height.
					currentimagesize=new Dimension(fmetrics.stringWidth(objectnames[count]),fontht);
				}
				movetargettopoint(objectpoints[count],currentimagesize,targetrect);
				if(targetrect.contains(x,y))
				{
					pickedup=true;
					currentindex=count;
					break;
				}else{
					pickedup=false;
				}
			}
		}
		catch(Exception e)
		{
			bug=true;
			Problem=" Error in mousedown.";
		}
		if(bug)
		{
			showStatus(Problem);
		}
		return true;
		
	}
	
	public boolean mouseDrag(Event evt, int x, int y)
	{
		int imagecentrex=x;
		int imagecentrey=y;
		// Moving is blocked in feedback mode, where the positions shown are the saved ones.
		if(pickedup==true && feedback==false)
		{
			int imageheight;
			int imagewidth;
			if(!textmarkers)
			{
				Image currentimage=objectpic[currentindex];
				imageheight=currentimage.getHeight(this);
				imagewidth=currentimage.getWidth(this);
			}else{
				imageheight=fontht;
				imagewidth=fmetrics.stringWidth(objectnames[currentindex]);
			}
			/* The new centre point follows the mouse, clamped so that the
			object stays inside the applet. */
			if(x>getSize().width-imagewidth/2)
			{
				// For example, a width of 400 and an image 60 wide keeps the centre at no more
				// than 370.
				imagecentrex=getSize().width-imagewidth/2;
			}
			if(x<imagewidth/2)
			{
				imagecentrex=imagewidth/2;				
			}
			if(y>getSize().height-imageheight/2)
			{
				imagecentrey=getSize().height-imageheight/2;
			}
			if(y<imageheight/2)
			{
				imagecentrey=imageheight/2;
			}
			objectpoints[currentindex].x=imagecentrex;
			objectpoints[currentindex].y=imagecentrey;
			//Since we've moved the object to a new position, repaint the screen
			repaint();
		}
		return true;
	}
	public boolean mouseUp(Event evt, int x, int y)
	{
		// on the mouse up we have completed the movement of an object so we send the data to the
		//html file via the status bar.
		if(!feedback)
		{
			// Feedback mode sends nothing because the positions can't change there.
			showStatus(getValue());
		}
		return true;
	}
	
	void movetargettopoint(Point centrepoint, Dimension size, Rectangle target)
	{
		//set up target square here.
		Point topleft;
		target.setSize(size.width,size.height);
		// Builds a box the same size as the object, centred on its point, which matches how the
		// drawing methods centre images and text.
		topleft=new Point(centrepoint.x -size.width/2,centrepoint.y -size.height/2);
		target.setLocation(topleft.x,topleft.y);
	}
	
	public void paint(Graphics g)
	{
		
		// this method is called when the applet appears.  It also needs to be
		// called whenever the image to be displayed changes
		try
		{
			Image currentimage;
			// Clearing the whole buffer first removes the object's image at its old position
			// before the redraw.
			offscreenG.setColor(getBackground());
			offscreenG.fillRect(0,0,getSize().width, getSize().height);
					
			//draw each object at its point
			offscreenG.setColor(getForeground());
			Dimension currentimagesize;
			for(int count=1;count<noOfObjects+1;count++)
			{
				if(!textmarkers)
				{
					currentimage=objectpic[count];
					currentimagesize=new Dimension(currentimage.getWidth(this), currentimage.getHeight(this));
					drawImageatpoint(offscreenG,objectpoints[count],currentimage,currentimagesize);
				}else{
					String currentstring=objectnames[count];
					drawstringatpoint(currentstring,offscreenG,objectpoints[count]);
				}
			}
			// The finished frame is copied in one step, so the screen never shows a half-drawn
			// frame.
			g.drawImage(offscreenImg, 0, 0, this);
		}
		catch(Exception e)
		{
			bug=true;
			Problem=" Error in paint: probable missing parameters.";
		}
		if(bug)
		{
			showStatus(Problem);
		}
	}
	public void reSet()
	{
		// Puts the objects back at their evenly spaced starting points and redraws.
		initpoints();
		repaint();
	}
	String readpoints()
	{ // builds the response string describing the order of the objects.
		String instring="R";
		if(orientation.equals("Row"))
		{
			// Each entry is "ident,coordinate", using x for a row and y for a column, e.g.
			// "A,300;B,100;C,200".
			instring=objectidents[1]+","+String.valueOf((objectpoints[1].x));
			for(int count=2;count<noOfObjects+1;count++)
			{
				instring+=";"+objectidents[count]+","+String.valueOf((objectpoints[count].x));
			}
		}else{
			// column
			instring=objectidents[1]+","+String.valueOf((objectpoints[1].y));
			for(int count=2;count<noOfObjects+1;count++)
			{
				instring+=";"+objectidents[count]+","+String.valueOf((objectpoints[count].y));
			}
		}
		String initialstring=instring;
		// In identifier mode, the output gives the identifiers ordered by coordinate and then adds
		// the raw position list.
		if(baseType.equals("identifier"))
		{
			String transferstring[];
			transferstring=new String[noOfObjects+1];
			for(int count=1;count<noOfObjects+1;count++ )
			{
				if(orientation.equals("Row"))
				{
					transferstring[count]=objectidents[count]+";"+String.valueOf(objectpoints[count].x);
				}else{
					transferstring[count]=objectidents[count]+";"+String.valueOf(objectpoints[count].y);
				}
			}
			// Bubble sort: noOfObjects−1 passes of neighbour swaps order the entries by ascending
			// coordinate, and equal coordinates are not swapped.
			for(int count=1;count<noOfObjects;count++)
			{
				for(int count2=1;count2<noOfObjects;count2++)
				{
					String temp1,temp2;
					temp1=transferstring[count2].substring(transferstring[count2].indexOf(";")+1);
					temp2=transferstring[count2+1].substring(transferstring[count2+1].indexOf(";")+1);
					if(Integer.parseInt(temp1)>Integer.parseInt(temp2))
					{
						String swap;
						swap=transferstring[count2+1];
						transferstring[count2+1]=transferstring[count2];
						transferstring[count2]=swap;
					}
				}
			}
			// With the example above this yields "B,C,A:A,300;B,100;C,200".
			String outstring=transferstring[1].substring(0,transferstring[1].indexOf(";"));
			for(int count=2;count<noOfObjects+1;count++)
			{
				outstring+=","+transferstring[count].substring(0,transferstring[count].indexOf(";"));
			}
			outstring+=":"+initialstring;
			return outstring;
		}else{
			return instring;
		}
	}
	Rectangle stringToRect(String recttest)
	{
		int xposition, yposition;
		int xposition2, yposition2;
		String temp;
		xposition=Integer.parseInt(recttest.substring(0,recttest.indexOf(",")));
		temp=recttest.substring(recttest.indexOf(",")+1);
		yposition=Integer.parseInt(temp.substring(0,temp.indexOf(",")));
		temp=temp.substring(temp.indexOf(",")+1);
		xposition2=Integer.parseInt(temp.substring(0,temp.indexOf(",")));
		yposition2=Integer.parseInt(temp.substring(temp.indexOf(",")+1));
		// Reads "x1,y1,x2,y2" as two corners, e.g. "10,20,50,80" gives a Rectangle at (10,20) of
		// size 40x60.
		return new Rectangle (xposition, yposition, xposition2-xposition,yposition2-yposition);
	}
	public void update(Graphics g)
	{
		// Skips the default background clear before painting; the buffer already covers the whole
		// area, so clearing would only add flicker.
		paint(g);
	}
	
}
