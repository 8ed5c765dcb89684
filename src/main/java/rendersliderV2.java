/*
 * An applet that shows a slider built on an AWT Scrollbar and reports the value the user picks.
 * init reads range, step, start value, orientation and optional "ident:label" choices from applet
 * parameters, then places the scrollbar. Positions are whole numbers in step units: position =
 * value × factor, where factor = 1/step. handleEvent stores the new position and repaints. paint
 * draws the value, and optionally a labelled scale; while drawing, showvalue stores the displayed
 * text in output. getValues then returns output, so for numeric sliders a paint must run before it
 * is asked.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Scrollbar;
import java.text.DecimalFormat;
import java.util.Vector;

public class rendersliderV2 extends Applet
{
  Scrollbar Thescrollbar;
  int ScrollbarValue;
  int Scrollbarinitval;
  /**
   * Converts a value to scrollbar units; step 0.5 gives factor 2, so value 3.0 is position 6.
   */
  double factor;
  /**
   * Number of step intervals up to the upper bound; the scale draws steps+1 labels.
   */
  double steps;
  double step;
  double shownvalue;
  /**
   * Maximum number of fraction digits kept when formatted labels are trimmed.
   */
  int decimals;

  String identifier;
  String orientation;
  String pattern;
  String initvalstr;
  String steplabel;
  String feedbackinfo;
  String output;  // final output stored in this variable
  String fontname = "TimesRoman";
  DecimalFormat myFormatter;
  /**
   * Both arrays are filled at indices 1..NoOfChoices from "ident:label" choice parameters.
   */
  String labelidents [];
  String labelvalues [];

  int inset = 20;
  boolean textlabels;
  /**
   * Stays true while no start value was supplied and the slider has not been moved; getValues
   * returns null during that time.
   */
  boolean isNullStart;


  /**
   * Draws the scale at three fifths of the height: two end ticks, a baseline, one tick per
   * interior step, and steps+1 labels centred between ticks.
   */
  void drawhorizstepscale(Graphics g, int h, int w, double steps, String fontname)
  {
    int widthsidespace = 15;             // unused horizontal space

    int tickheight = 10;

    // With w=400 and steps=4 this gives (400-70)/5 = 66, so ticks fall at 35+66i and the first
    // label at 35-33+66 = 68.
    double scalelength = (w - 2*(widthsidespace + inset)) /(steps + 1);

    g.drawLine(widthsidespace + inset, h/5*3, widthsidespace + inset, h/5*3 + tickheight);
    g.drawLine(w - widthsidespace - inset, h/5*3, w - widthsidespace - inset, h/5*3 + tickheight);
    g.drawLine(widthsidespace + inset, h/5*3 + tickheight, w - widthsidespace - inset, h/5*3 + tickheight);

    for (int i=1;i<=steps;i++)
    {
      double x = inset + widthsidespace + scalelength*i;
      g.drawLine((int)x, h/5*3, (int)x, h/5*3 + tickheight);
    }

    for (int i=0; i < steps+1;i++) {
      double x = inset + widthsidespace - scalelength/2.0 + scalelength*(i+1);
      Point loc = new Point((int)x,(h/2) - 2 + tickheight/2);
      String numlabel;
      if (textlabels) {
        numlabel = labelvalues[i];
      }
      else {
        double value = step * i;
        numlabel = myFormatter.format(value);
        // Cuts the label to decimals fraction digits; with decimals 2, "1.2345" has 5 digits after
        // the point, so it is cut at index 4 to give "1.23".
        if (numlabel.indexOf('.') > 0) {
          int no_fracdigits = (numlabel.length() - numlabel.indexOf('.'));
          if (no_fracdigits > (decimals + 1)) {
            int cutidx = (numlabel.indexOf('.') + decimals + 1);
            numlabel = numlabel.substring(0,cutidx);
          }
        }
      }
      drawstringatpoint(fontname, h/8, numlabel, g, loc);
    }
  }


  /**
   * Vertical form of the scale; its tick loop starts at i=0, so the top end tick is drawn twice.
   */
  void drawvertstepscale(Graphics g, int h, int w, double steps, String fontname)
  {
    int heightsidespace = 15;
    int tickwidth = 10;

    double scalelength = (h - 2*(heightsidespace + inset))/(steps + 1);

    g.drawLine(w/5*3, heightsidespace + inset, w/5*3 + tickwidth, heightsidespace + inset);
    g.drawLine(w/5*3, h - heightsidespace - inset, w/5*3 + tickwidth, h - heightsidespace - inset);
    g.drawLine(w/5*3 + tickwidth, heightsidespace + inset, w/5*3 + tickwidth, h - heightsidespace - inset);


    for (int i=0; i<=steps; i++) {
      double y = inset + heightsidespace + scalelength*i;
      g.drawLine(w/5*3, (int)y, w/5*3 + tickwidth, (int)y);
    }

    for (int i=0; i < steps + 1; i++) {
      double y = inset + heightsidespace - scalelength/2.0 + scalelength*(i+1);
      Point loc = new Point(w/2 - 2 + tickwidth/2, (int)y);

      String numlabel;
      if (textlabels) {
        numlabel = labelvalues[i];
      }
      else {
        System.out.println(step);
        double value = step * i;
        numlabel = myFormatter.format(value);
        if (numlabel.indexOf('.') > 0) {
          int no_fracdigits = (numlabel.length() - numlabel.indexOf('.'));
          if (no_fracdigits > (decimals + 1)) {
            int cutidx = (numlabel.indexOf('.') + decimals + 1);
            numlabel = numlabel.substring(0, cutidx);
          }
        }
      }
      drawstringatpoint(fontname, w/8, numlabel, g, loc);
    }
  }


  /**
   * Centres str on loc: it shifts left by half the pixel width and down by half the font ascent.
   */
  void drawstringatpoint(String fontname, int size, String str, Graphics g, Point loc)
  {
    Font labelfont = new Font(fontname, Font.BOLD, size);
    FontMetrics lftm = getFontMetrics(labelfont);
    int ascent = lftm.getAscent();

    int stringpixellen = lftm.stringWidth(str);


    g.setFont(labelfont);
    g.drawString(str, loc.x - stringpixellen/2, loc.y + ascent/2);
  }

  public Vector getIdentifiers()
  {
    Vector common = new Vector();
    common.add(identifier);

    return common;
  }


  /**
   * Answers only for this applet's identifier. Text sliders rebuild output as "ident,label" at the
   * current position. Numeric sliders return the text showvalue stored last.
   */
  public Vector getValues(String what)
  {
    if (what != null && what.equals(identifier))
    {
      Vector common = new Vector();

      if (textlabels) {
        output = labelidents [ScrollbarValue] + "," +  labelvalues [ScrollbarValue];
      }
      if (isNullStart) {
        System.out.println("getValue(): Still a null start");
        return null;
      }
      else {
        System.out.println("getValue(): No longer a null start");
      }
      common.add(output);
      return common;
    }
    else return null;
  }


  /**
   * Returns true for every event, so AWT treats all of them as handled, not only scrollbar events.
   */
  public boolean handleEvent(Event e)
  {
    /* only interested in Scrollbar events */
    if (e.target instanceof Scrollbar)
    {
      ScrollbarValue = ((Scrollbar)(e.target)).getValue();
      isNullStart = false;

      // Position 6 with factor 2 shows 3.0.
      shownvalue = ((double)ScrollbarValue)/factor;

      repaint();
    }
    return true;
  }


  /**
   * The order matters here: step must be parsed before factor is derived, and factor must exist
   * before any bound or start value is converted to positions.
   */
  public void init() {
    setLayout(null);
    setBackground(Color.white);

    String feedbackstate = getParameter("feedbackstate");
    String baseType = getParameter("baseType");
    String lowerstr = getParameter("lowerBound");
    String upperstr = getParameter("upperBound");
    String stepstr;

    // A literal "null" step parameter falls back to a step of 1.
    if (getParameter("step").equals("null")) {
      stepstr =  "1";
    }
    else {
      stepstr = getParameter("step");
    }
    System.out.println("\"step\" parameter = " + getParameter("step") + ", stepstr = " + stepstr);

    identifier = getParameter("identifier");


    // A missing, "null" or empty start value becomes 0 and marks the applet as a null start.
    if ((getParameter("startVal") == null) || (getParameter("startVal").equals("null")) || (getParameter("startVal").equals(""))) {
      initvalstr = "0";
      isNullStart = true;
    }
    else {
      initvalstr = getParameter("startval");
      isNullStart = false;
    }

    orientation = getParameter("orientation");
    steplabel = getParameter("stepLabel");
    int NoOfChoices = Integer.parseInt(getParameter("NoOfChoices"));
    // Arrays get one extra slot so that choice numbers 1..NoOfChoices can index them directly.
    String choices [] = new String[NoOfChoices+1];
    labelidents = new String[NoOfChoices+1];
    labelvalues = new String[NoOfChoices+1];

    if (baseType.equals("identifier")) textlabels = true;
    else textlabels = false;

    if (NoOfChoices > 1) {
      for (int i=1; i < NoOfChoices+1; i++) {
        String choicestr = "ChoiceNo" + String.valueOf(i);
        choices [i] = getParameter(choicestr);
        if (textlabels) {
          // Splits at the first colon, so "A:Apple" gives ident "A" and label "Apple".
          labelvalues [i] = choices[i].substring(choices[i].indexOf(":") + 1);
          labelidents [i] = choices[i].substring(0,choices[i].indexOf(":"));
        }
      }
    }

    // per default, each scrollbar step = 1
    step = Double.parseDouble(stepstr);
    factor = 1.0/step;

    double ival = Double.parseDouble(initvalstr);
    double upperval = Double.parseDouble(upperstr);
    double lowerval = Double.parseDouble(lowerstr);
    // keeps the previous start value if no choice matches the feedback state
    int init_val = Scrollbarinitval, lower_val, upper_val;

    // Only the upper bound is divided by step; the lower bound is not subtracted.
    steps = upperval/step;

    // "No" means use the start value. Otherwise the text after the first colon is a previous
    // answer: for identifier sliders the matching choice number becomes the position, and for
    // other sliders the integer is scaled by factor.
    if (feedbackstate.equals("No")) {
      init_val = (int)Math.round(ival*factor);
    }
    else {
      feedbackstate = feedbackstate.substring(feedbackstate.indexOf(":")+1);
      feedbackstate = feedbackstate.trim();

      if (baseType.equals("identifier")) {
        for (int i=1; i<NoOfChoices+1; i++) {
          if (labelidents[i].equals(feedbackstate)) {
            init_val = i;
            break;
          }
        }
      }
      else {
        init_val = (int)Math.round(Integer.parseInt(feedbackstate)*factor);
      }
    }

    lower_val    = (int)Math.round(lowerval*factor);
    // Example: lower 0, upper 5 and step 0.5 give lower_val 0 and upper_val 11.
    upper_val  = (int)Math.round(upperval*factor) + 1;
    Scrollbarinitval = init_val;

    int no_of_digits = 0;

    decimals = no_of_digits;
    // With n digits the pattern becomes "#." followed by n '#', and with none it is "#", which
    // formats whole numbers only.
    String fmtpatt = "#.";
    if (no_of_digits > 0) {
      for (int i=0; i < no_of_digits; i++) {
        fmtpatt += '#';
      }
    }
    else {
      fmtpatt = "#";
    }
    myFormatter = new DecimalFormat(fmtpatt);

    int orient = Scrollbar.VERTICAL;
    // Only the exact text "Scrollbar.HORIZONTAL" gives a horizontal bar; any other value leaves it
    // vertical.
    if (orientation.equals("Scrollbar.HORIZONTAL")) orient =
      Scrollbar.HORIZONTAL;

    Thescrollbar = new Scrollbar(orient, Scrollbarinitval, 0, lower_val, upper_val);
    ScrollbarValue = Scrollbarinitval;
    shownvalue = ((double)ScrollbarValue)/factor;

    if (shownvalue == 0) {
      shownvalue = Scrollbarinitval;
    }

    if (orient == Scrollbar.VERTICAL) {
      // size vertical Scrollbar
      Thescrollbar.setBounds(inset, inset, (getWidth()-2*inset)/3, getHeight()-2*inset);
    }
    else {
      // size horizontal Scrollbar
      Thescrollbar.setBounds(inset, inset, getWidth() - 2*inset, (getHeight()-2*inset)/3); }

    add(Thescrollbar);
  }


  /**
   * Gives the applet a margin of inset pixels on every side.
   */
  public Insets insets()
  {
    return new Insets(inset, inset, inset, inset);
  }


  public void paint(Graphics g)
  {
    Dimension d = getSize();
    int w = d.width;
    int h = d.height;

    g.drawRect(0, 0, getSize().width-1, getSize().height-1);

    showvalue(shownvalue, fontname, g);

    // The scale is drawn only when the stepLabel parameter is exactly "Yes".
    if (steplabel.equals("Yes")) {
      if (orientation.equals("Scrollbar.HORIZONTAL")) {
        drawhorizstepscale(g, h, w, steps, fontname);
      }
      else { drawvertstepscale(g, h, w, steps, fontname); }
   }
  }


  /**
   * Moves the slider back to the position computed in init and recomputes the shown value from
   * that position.
   */
  public void reset() {
    Thescrollbar.setValue(Scrollbarinitval);

    shownvalue = ((double)Scrollbarinitval)/factor;
    repaint();
  }


  /**
   * Draws the current value at 6/7 of the width for vertical sliders, or 6/7 of the height for
   * horizontal ones, and leaves the text in output for getValues.
   */
  void showvalue(double value, String fontname, Graphics g)
  {
    Dimension d = getSize();
    int w = d.width;
    int h = d.height;
    int x, y;

    if (orientation.equals("Scrollbar.VERTICAL")) {
      x = w*6/7;
      y = h/2;
    }
    else {
      x = w/2;
      y = h*6/7;
    }
    Point loc = new Point(x, y);

    if (textlabels) {
      output = labelvalues[ScrollbarValue];
    }
    else {
      output = myFormatter.format(value);

      // A zero value shows the raw start-value text instead of the formatted number.
      if (value == 0.0) {
        output = initvalstr;
      }
      if (output.indexOf('.') > 0) {
        int no_fracdigits = (output.length() - output.indexOf('.'));
        if (no_fracdigits > (decimals + 1)) {
          int cutidx = (output.indexOf('.') + decimals + 1);
          output = output.substring(0, cutidx);
        }
      }
    }

    // The font size is a sixth of the height or width, whichever is the cross dimension.
    if (orientation.equals("Scrollbar.HORIZONTAL")) {
      drawstringatpoint(fontname, h/6, output, g, loc);
    }
    else {
      drawstringatpoint(fontname, w/6, output, g, loc);
    }
  }
}
