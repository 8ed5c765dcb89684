/*
 * Defines the remote operations of the content unpacker web service, each of which can fail with
 * RemoteException as well as its own content and property errors. unpack and collateFiles both
 * take an xmlName and httpRoot and return an EncodedFileList, while processQTIItem works on raw
 * item bytes and returns bytes.
 */
package r2q2.content.ws;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.jdom.JDOMException;

import r2q2.NoAttachmentException;
import r2q2.content.DuplicateFileException;
import r2q2.content.EncodedFileList;
import r2q2.content.NoSuchFileException;
import r2q2.content.UnavailableFileException;
import r2q2.content.UnpackingException;
import r2q2.content.UnsupportedProtocolException;
import r2q2.util.properties.NoSuchPropertyException;

public interface ContentUnpacker_PortType extends Remote {
	EncodedFileList unpack(String xmlName, String httpRoot)
			throws RemoteException, NoAttachmentException, UnpackingException;

	/**
	 * Returns the processed item as bytes, itemPath put before its image and object paths.
	 */
	byte[] processQTIItem(byte[] qtiItem, String itemPath)
			throws RemoteException, JDOMException, NoSuchPropertyException,
			UnavailableFileException, UnsupportedProtocolException;

	/**
	 * Unlike processQTIItem, takes the item as a String rather than bytes, and can also fail on a
	 * missing or duplicate file.
	 */
	EncodedFileList collateFiles(String qtiItem, String xmlName,
			String httpRoot) throws RemoteException, JDOMException,
			NoSuchFileException, NoSuchPropertyException,
			DuplicateFileException, UnavailableFileException,
			UnsupportedProtocolException;
}
