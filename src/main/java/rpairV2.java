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

/**
 * Object, target and label arrays are 1-based and index 0 is never used: object and label arrays
 * hold noOfobjects+1 entries, target arrays noOfassociations*2+1.
 */
public class rpairV2  extends Applet  {


	Point objectLocations[];		//location can be most anywhere in task window, except behind target area
	Point targetLocations[];
	Rectangle targetrect;
	Rectangle targetAreas[];
	
	int noOfobjects, noOfassociations;

	String Imagedetails[],targetNames[], objectLabels[], objectPicNames[], objectIDs[],objectTypes[],objectText[],objectmatchMaxs[];
        Dimension objectSizes[], biggestTextobjectSize, currentobjectSize, targetobjectSize,biggestImageobjectSize;
	Image objectPic[], offScreenImg;
        Graphics offScreenG;

	String problem;
	boolean bug;
	
 	String feedbackInfo;
	String baseType, objectType;

	String settingstr, valuestr;
	boolean feedback, pickedup;
	int currentIndex, startLine ;
        int border =20; /* distance of the initial row of objects from top of screen;
	the dividing line is drawn at twice this */
	int borderLine,space;
	/**
	 * Both coordinates for an object left out of feedbackState, which puts it above and left of
	 * the visible area.
	 */
	int nopaint = -100;
	
	Font f;
	String fontname = "TimesRoman";int fontsize=14;
	int strlen;	
	int fontht, fontdesc, fontasc;
	FontMetrics fmetrics;
	
	void drawimageobjectatpoint(Graphics g,Point loc,Image objectpic, Dimension size) {
	//move attn point of image to loc on screen
		Point topleft = new Point( loc.x - size.width/2, loc.y -size.height/2);
		g.drawImage( objectpic, topleft.x, topleft.y,this);
	}

	void drawobjectatpoint(Graphics g,Point loc, int objno) {
		// Uses the loaded image's own size rather than the declared objectSizes entry, which is
		// used only for hit-testing in mouseDown.
		currentobjectSize = new Dimension(objectPic[objno].getWidth(this), objectPic[objno].getHeight(this));
		drawimageobjectatpoint(g, loc, objectPic[objno], currentobjectSize);
	}



	void drawstringatpoint(String s, Graphics g, Point loc) {
		int strlen = fmetrics.stringWidth(s);
		g.setFont(f); g.setColor(Color.black);
		// Centres the text horizontally on loc; adding half the ascent puts the baseline so the
		// glyphs sit roughly centred vertically on loc.
		g.drawString(s, loc.x-strlen/2,loc.y+fontasc/2);
	}

	void drawtargets(Graphics g){
		  initializetargets();
		  for(int i=1;i<noOfassociations*2+1;i++){
		  	g.setColor(Color.black);
			g.drawRoundRect(targetAreas[i].x, targetAreas[i].y, targetAreas[i].width, targetAreas[i].height, 3,3); 
		  	}
		  // Joins left target i to right target i+noOfassociations.
		  for(int i=1;i<noOfassociations+1;i++){
		  	 g.drawLine(targetLocations[i].x +targetobjectSize.width/2,targetLocations[i].y,targetLocations[i+noOfassociations].x-targetobjectSize.width/2 ,targetLocations[i].y);
		 }	
	} 
  
	public String getValue(){
		return "Applet:"+getnameoftarget() + ";  "+ readpoints();
	}

   	String getnameoftarget(){
		String s = "";
		String obname = "";
		for(int i=1;i<noOfobjects+1;i++){
			
			// For any other objectType obname stays "", so each entry holds just the target name.
			if (objectType.equals("LABELS") || objectType.equals("TEXT")) obname = objectIDs[i];
			Point loc = new Point(objectLocations[i].x, objectLocations[i].y);

			// Left and right targets share the names 1..noOfassociations, so two objects dropped
			// on a matching pair report the same target name.
			for(int j=1;j<noOfassociations*2+1;j++){ //cycle through list of associations looking for target object i lies in
				if(targetAreas[j].contains(loc)){
					// Result looks like "A,1:B,1:C,2". An object lying in no target adds nothing.
					if(s.equals(""))
						if (obname.equals("")) s = targetNames[j];
						else s = obname +"," + targetNames[j];
					else 
						s = s + ":"+obname+","+targetNames[j];
				}
			}
		}
	return s;
	}

	void identifyobjects(){//read object labels and pictures and coords from applet parms, create objects 
		objectLabels = new String[noOfobjects+1];
		objectPicNames = new String[noOfobjects+1];
		objectIDs = new String[noOfobjects+1];
		objectTypes = new String[noOfobjects+1];
		objectmatchMaxs = new String[noOfobjects+1];
		objectSizes = new Dimension[noOfobjects+1];
		objectText = new String[noOfobjects+1];		
		try {
			// Text form is ID:text:matchMax; matchMax takes the rest of the string, so no trailing
			// colon is needed.
			if (objectType.equals("TEXT")) // labels format is: objectID, objectText, match which is 0,1 or maxno.same objects
				for (int i=1; i<noOfobjects+1; i++) {			
					String tempstr = "labelNo"+ String.valueOf(i);
					objectLabels[i] = getParameter( tempstr );
					tempstr = objectLabels[i];
				
					objectIDs[i] = tempstr.substring(0,tempstr.indexOf(":"));
					tempstr = tempstr.substring(tempstr.indexOf(":")+1);
					objectText[i] = tempstr.substring(0,tempstr.indexOf(":"));
					tempstr = tempstr.substring(tempstr.indexOf(":")+1);
					objectmatchMaxs[i]=tempstr;
				}
			else // labels format is: objectID, objectType, objectPicNames, objectWidth, objectHeight, objectmatchMax
				for (int i=1; i<noOfobjects+1; i++) {			
					String tempstr = "labelNo"+ String.valueOf(i);
					objectLabels[i] = getParameter( tempstr );
					tempstr = objectLabels[i];
/* object label is like this  labelNo1=1:1:Picture1:100:110:2:; */
				
					objectIDs[i] = tempstr.substring(0,tempstr.indexOf(":"));
					tempstr = tempstr.substring(tempstr.indexOf(":")+1);
					objectTypes[i] = tempstr.substring(0,tempstr.indexOf(":"));
					tempstr = tempstr.substring(tempstr.indexOf(":")+1);
					objectPicNames[i]=tempstr.substring(0,tempstr.indexOf(":"));
					tempstr = tempstr.substring(tempstr.indexOf(":")+1);
					int tw=Integer.parseInt(tempstr.substring(0,tempstr.indexOf(":")));
					tempstr = tempstr.substring(tempstr.indexOf(":")+1);
					int th=Integer.parseInt(tempstr.substring(0,tempstr.indexOf(":")));
					objectSizes[i] = new Dimension(tw, th);		
					tempstr = tempstr.substring(tempstr.indexOf(":")+1);
					objectmatchMaxs[i]=tempstr.substring(0,tempstr.indexOf(":"));
				}
				   					
		}			
		catch (Exception e) { //catch exception when exceed param range or ill formed param contents
			// Fields parsed before the failing label keep their values.
			bug = true;
			problem = problem + "object label Parameter missing or incorrect";
		}
	}
  	public void init(){
  	
	bug = false;
	problem = "";
 	// Offscreen buffer is sized once here, so later resizing of the applet is not reflected.
 	offScreenImg = createImage(getSize().width, getSize().height);
	offScreenG = offScreenImg.getGraphics();
	feedbackInfo = getParameter("feedbackState");
	baseType= getParameter("baseType");
	objectType=getParameter("objectType");
	noOfobjects = Integer.parseInt(getParameter( "noOfobjects" ));
	noOfassociations = Integer.parseInt(getParameter( "noOfassociations" ));

	if (objectType.equals("LABELS")) { //this is either labels or Pictures only. Not Text
		identifyobjects();

		objectPic = new Image[noOfobjects+1];
		for(int i=1;i<noOfobjects+1;i++){
			String tempstr = objectPicNames[i];
			objectPic[i] = getImage( getCodeBase(), tempstr );
		}
					
		int maxw=0, maxh=0;
		for(int i=1;i<noOfobjects+1;i++){
			if (objectSizes[i].width>maxw) maxw=objectSizes[i].width;
			if (objectSizes[i].height>maxh) maxh=objectSizes[i].height;
		}
		biggestImageobjectSize =new Dimension( maxw, maxh);
		// Width and height are maxima taken separately, so they may come from different objects.
		targetobjectSize =	biggestImageobjectSize;
	
	}
	if (objectType.equals("TEXT")) {
		identifyobjects(); //get labels and reference names for objects
		f =  new Font(fontname,Font.BOLD,fontsize);
		fmetrics =  getFontMetrics(f);
		fontht = fmetrics.getHeight();
		fontdesc = fmetrics.getDescent();
		fontasc = fmetrics.getAscent();
		// The widest label is chosen by character count and then measured in pixels; with no text
		// over one character it stays "" and the box is 10 wide.
		int maxleng=1; String maxtext="";
		for (int i=1;i<noOfobjects+1;i++) {
			int onelength = objectText[i].length();
			if (onelength>maxleng) {maxleng = onelength; maxtext=objectText[i];}
		}
		strlen = fmetrics.stringWidth(maxtext);
		biggestTextobjectSize = new Dimension(strlen+ 10, fontht); //allow 5 pixels either side of text
		targetobjectSize =	biggestTextobjectSize;
	}
/* now consider where to put objects on canvas	 */
 	   
	try{
	targetrect = new Rectangle(0,0);
	objectLocations = new Point [noOfobjects +1];
    	startLine=border;
    	borderLine=2*border;
    	// Spreads objects evenly across the width, e.g. width 500 and 4 objects gives x = 100,
    	// 200, 300, 400.
    	space=getSize().width/(1+noOfobjects);
		
	if (!feedbackInfo.equals("No")) { //if Feedback then have stored location

		feedback = true;
		for(int i=1;i<noOfobjects+1;i++) objectLocations[i]= new Point(nopaint,nopaint);
	       // skip over name as not set here
		settingstr = feedbackInfo.substring(feedbackInfo.indexOf(":")+1);
		for(int i=1;i<noOfobjects+1;i++){
			boolean done = false;
			// The last pair has no trailing ':', so reading stops after it even if fewer pairs
			// than objects were given.
			if(settingstr.indexOf(":")<0) {valuestr =settingstr; done =true;}
			else valuestr = settingstr.substring(0,settingstr.indexOf(":"));
			objectLocations[i].x = Integer.parseInt(valuestr.substring(0,
		   		valuestr.indexOf(",")) );
			objectLocations[i].y = Integer.parseInt(valuestr.substring(valuestr.indexOf(",")+1));
			settingstr = settingstr.substring(settingstr.indexOf(":")+1);
			if (done) break;
		}
					
	}
       else {
	feedback =false;
        initializeobjects();
	}
	}  catch (Exception e) { //catch exception when exceed param range or ill formed param contents
			bug = true;
			problem = problem + "Feedback state Parameter missing or incorrect";
	}
      this.setBackground(Color.white);
	
	}

	void initializeobjects(){

	for(int i=1;i<noOfobjects+1;i++) {
		int y;
		// With more than 5 objects, even and odd ones are staggered 10 pixels apart (y 30 and 10
		// when border is 20) so neighbours overlap less.
		if ( noOfobjects>5) { if (i%2==0) y = startLine+10; else y = startLine -10;} else y=startLine;
		objectLocations[i] = new Point(space*i,y);
		}
	}

	void initializetargets(){ //calculate target locations and ranges centred on these. Based on largest object width and height

       int w ,h,
        bottom = getSize().height - border;
	w = targetobjectSize.width/2;
	h = targetobjectSize.height/2;
		
        targetLocations = new Point[noOfassociations*2+1];
        targetAreas = new Rectangle[noOfassociations*2+1];
	targetNames = new String[noOfassociations*2+1];
 	// Row spacing, e.g. height 400 gives bottom 380; 3 associations give 380/4 = 95, so rows sit
 	// at y = 135, 230, 325.
 	int space = bottom/(1+noOfassociations);

        // Left column at a third of the width, right column at two thirds.
        int x = getSize().width/3;
        for(int i =1; i<noOfassociations+1; i++){
        	targetLocations[i] = new Point(x, space*i+ borderLine );
		targetNames[i]=String.valueOf(i);
	}
       for(int i =1; i<noOfassociations+1; i++){
        	targetLocations[noOfassociations +i] = new Point(x+x, space*i+ borderLine);
		targetNames[i+noOfassociations] = String.valueOf(i);
	}
     	for(int i=1;i<noOfassociations*2+1;i++){
/* targetArea rectangles based on the largest object size...
object allowed to be place anywhere except behind target areas*/
	 	 targetAreas[i] = new Rectangle(targetLocations[i].x-w,	targetLocations[i].y-h, 2*w,2*h);
		}
	}

  public boolean mouseDown(Event e, int x, int y){
  		for(int i=1;i<noOfobjects+1;i++){
		  	Point loc = objectLocations[i];
			Dimension objsize;
			if (objectType.equals("TEXT")) objsize = biggestTextobjectSize;
			else objsize = objectSizes[i];
		movetargettopoint(loc, objsize, targetrect );
			// The first hit wins, so when objects overlap the lowest index is picked up.
			if(targetrect.contains(x,y)) {pickedup = true;currentIndex=i;break;}
  		else pickedup=false;		
		}
  		return true;
  	}
  public boolean mouseDrag(Event e, int x, int y){
  	int x1=x, y1=y;
  	// Dragging is disabled when showing a stored feedback state.
  	if(pickedup && (!feedback)){
		// A pointer outside the applet is pinned 5 pixels inside the edge.
		if (x>getSize().width) x1 = getSize().width-5;
		if (x<0) x1=5;
		if (y> getSize().height) y1= getSize().height-5;
		if (y<0) y1=5;
	     	objectLocations[currentIndex].x = x1;
	     	objectLocations[currentIndex].y = y1;
	     	repaint();
  	}
  	return true;
  }
  public boolean mouseUp(Event e,  int x, int y) {
  	if (!feedback) showStatus(getValue());	
                 
  	return true;
  }

  void movetargettopoint(Point loc, Dimension size, Rectangle r){  //move attention point of target to loc

		r.setSize(size.width, size.height);
		Point topleft = new Point( loc.x - size.width/2, loc.y -size.height/2);
		r.setLocation(topleft.x,topleft.y);
	}
 
public void paint(Graphics gp) {

   try {
		offScreenG.setColor(getBackground());
      		offScreenG.fillRect(0,0,getSize().width,getSize().height);
		offScreenG.setColor(getForeground());
		// Target positions are recomputed on every paint, so they follow the current applet size.
		drawtargets(offScreenG); //this calls initializetargets()

		if (objectType.equals("TEXT"))
			for(int i=1;i<noOfobjects+1;i++) drawstringatpoint(objectText[i],offScreenG, objectLocations[i]);
		else
			for(int i=1;i<noOfobjects+1;i++) drawobjectatpoint(offScreenG,objectLocations[i],i);

 		offScreenG.drawLine(0,borderLine,getSize().width,borderLine);
      		offScreenG.drawRect(0,0,getSize().width-1,getSize().height-1);		
		gp.drawImage(offScreenImg,0,0,this);
	}	
		catch (Exception e){
			bug =true;
			// Replaces rather than appends to any earlier problem text.
			problem = " Error in paint: probable missing parameters. "
			+  e.getMessage();
	}	
	if (bug) showStatus(problem);
	}
   	
 
public void reSet(){//put objects back in their starting row
	initializeobjects();
	repaint();
}
String readpoints(){
	// Needs at least one object; gives "x,y:x,y:...".
	String s = String.valueOf(objectLocations[1].x) + "," + String.valueOf(objectLocations[1].y);
	for(int i=2;i<noOfobjects+1;i++) s = s +":" + String.valueOf(objectLocations[i].x) + "," + String.valueOf(objectLocations[i].y);
	return s;
}


   Rectangle stringToRect(String s,String shape){
  
	int x = Integer.parseInt(s.substring(0,s.indexOf(",")));
	s = s.substring(s.indexOf(",")+1).trim();
	int y = Integer.parseInt(s.substring(0,s.indexOf(",")));
	s = s.substring(s.indexOf(",")+1).trim();
        Rectangle r;

	if (shape.equals("circle")){
		int rad = Integer.parseInt(s);
		// Circle input "x,y,r" becomes its bounding square, e.g. "10,20,5" gives (5,15,10,10).
		r = new Rectangle(x-rad,y-rad,2*rad,2*rad);
	}
	else{
		int x2 = Integer.parseInt(s.substring(0,s.indexOf(",")));
		s = s.substring(s.indexOf(",")+1).trim();
		int y2 = Integer.parseInt(s);
/*for rectangles s is in form x1,y1,x2,y2 (opposite corners).*/
                r =  new Rectangle(x,y, x2-x, y2-y);
	}

	return r;
  }

 /**
  * paint covers the whole area from the offscreen buffer, so the default clear is not needed and
  * would only cause flicker.
  */
 public void update(Graphics gp) { // without this every paint() clears screen first
 	paint( gp ) ;
 	}

}
