/*
 * Carries a file inside a Smack packet extension. toXML Base64-encodes the raw bytes into a
 * fileData element, placed next to the file extension and the extra string, all inside a
 * namespaced message_attachment element. setFileData decodes Base64 text back into bytes. save
 * writes the bytes to a file and reports failure as false instead of throwing.
 */
package com.obvetix.ilove.model;

import android.util.Base64;

import com.obvetix.ilove.AppHelper;

import java.io.File;
import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class MessageAttachment implements PacketExtension {
	public static final String NAMESPACE = "com:obvetix:ilove:message_attachment";
	public static final String ELEMENT = "message_attachment";
	public static final String FILE_EXT_NAME_ELEMENT = "fileExtName";
	public static final String FILE_DATA_ELEMENT = "fileData";
    public static final String EXTRA_ELEMENT = "extra";
    public static final String EXTRA_ELEMENT_MIDDLE_IMAGE = "extra_middle_image";
    public static final String EXTRA_ELEMENT_ORIGINAL_IMAGE = "extra_original_image";
    public static final String EXTRA_ELEMENT_IMAGE_WIDTH = "extra_image_width";
    public static final String EXTRA_ELEMENT_IMAGE_HEIGHT = "extra_image_height";

	public byte[] fileData;
	public String fileExtName;
    public String extra;


	@Override
	public CharSequence toXML() {
        // The raw bytes travel as Base64 text so they can sit inside an XML element, and
        // setFileData decodes them with the same flags.
        String result = Base64.encodeToString(fileData, Base64.DEFAULT);
        XmlStringBuilder buf = new XmlStringBuilder();
        buf.halfOpenElement(getElementName());
        buf.attribute("xmlns", getNamespace());
        // Closes the opening tag after the xmlns attribute, so the child elements below are nested
        // inside it.
        buf.rightAngelBracket();
        buf.element(FILE_EXT_NAME_ELEMENT, fileExtName);

        buf.element(FILE_DATA_ELEMENT, result);
        buf.element(EXTRA_ELEMENT, extra);

        buf.closeElement(getElementName());
        // XmlStringBuilder is itself a CharSequence, so the builder is returned without converting
        // it to a String.
        return buf;
	}
	
	public String getFileExtName() {
		return fileExtName;
	}

	public void setFileExtName(String fileExtName) {
		this.fileExtName = fileExtName;
	}

    public String getFileData() {
        return null;
	}

	public void setFileData(String fileData) {
		// Replaces the stored bytes with the decoded content of the Base64 text, the reverse of
		// the encoding in toXML.
		this.fileData = Base64.decode(fileData, Base64.DEFAULT);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}
	
	@Override
	public String getElementName() {
		return ELEMENT;
	}

    /**
     * Returns true unless writing throws IOException, in which case the trace is printed and false
     * is returned.
     */
    public boolean save(File file) {
        boolean result = true;

        try {
            AppHelper.writeBytesToFile(fileData, file);
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }
}
