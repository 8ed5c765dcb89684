/*
 * Runs the initialisation engine once from the command line and prints the three variable maps it
 * returns. main passes the text that Mixer.getContent returns for choice_multiple.xml to
 * intialiseQuestion, then hands the result to display. A failure is only printed as a stack trace.
 * The file name is relative, so it resolves against the working directory.
 */
package r2q2.initialisation;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import mixer.Mixer;

public class IETester {

	public static void main(String[] args) {

				IETester iTester = new IETester();
				InitialisationEngine ie = new InitialisationEngine();

				 System.out.println (" Testing");

				 String QTIString = Mixer.getContent(new File("choice_multiple.xml"));

				 try {
					// A parse error or the reserved completionStatus conflict reaches this catch.
					HashMap[] arr = ie.intialiseQuestion(QTIString);

					iTester.display(arr);

				} catch (InitialisationException e) {
					e.printStackTrace();

				}

	}

	/**
	 * Prints each map in array order with its size, then one key : value line per entry; entries
	 * appear in HashMap iteration order rather than document order, and nested maps print through
	 * their toString.
	 */
	public void display(HashMap[] arr){

		System.out.println("********DISPLAY*************");
		for(int i=0;i<arr.length;i++){
			HashMap hMap = arr[i];
			int size =  hMap.size();
			System.out.println("****** Displaying "+size+" children of Arr["+i+"]"+"from arr(responseVars, outcomeVars, templateVars) ******");


			 Set set1 = hMap.keySet();
			  Iterator ite1 = set1.iterator();
			    while(ite1.hasNext()) {
			  	 // Keys are declaration identifiers; a declaration without an identifier gives a
			  	 // null key, which this cast accepts.
			  	 String key = (String)ite1.next();

			  	System.out.println(key + " : " + hMap.get(key));
			    }

}
	}

}
