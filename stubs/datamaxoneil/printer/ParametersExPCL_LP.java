// Stand-in for the Datamax-O'Neil Android SDK (datamaxoneil.printer.ParametersExPCL_LP): the text style of an
// Expanded PCL line-print line.
package datamaxoneil.printer;

public class ParametersExPCL_LP {
	private int fontIndex;
	private boolean bold;
	private boolean underline;

	public ParametersExPCL_LP() {
		this(0);
	}

	ParametersExPCL_LP(int fontIndex) {
		this.fontIndex = fontIndex;
	}

	public void setFontIndex(int fontIndex) {
		this.fontIndex = fontIndex;
	}

	public void setIsBold(boolean bold) {
		this.bold = bold;
	}

	public void setIsUnderline(boolean underline) {
		this.underline = underline;
	}

	public int getFontIndex() {
		return fontIndex;
	}

	public boolean getIsBold() {
		return bold;
	}

	public boolean getIsUnderline() {
		return underline;
	}
}
