// Stand-in for the Datamax-O'Neil Android SDK (datamaxoneil.printer.DocumentLP): a line-printer document, each
// line of text followed by the document's line terminator.
package datamaxoneil.printer;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class DocumentLP {
	private final String terminator;
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();

	public DocumentLP(String terminator) {
		this.terminator = terminator;
	}

	public void writeText(String text) {
		try {
			byte[] b = (text + terminator).getBytes("ISO-8859-1");
			data.write(b, 0, b.length);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public byte[] getDocumentData() {
		return data.toByteArray();
	}
}
