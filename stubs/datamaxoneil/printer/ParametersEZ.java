// Stand-in for the Datamax-O'Neil Android SDK (datamaxoneil.printer.ParametersEZ): only declared and created, never written.
package datamaxoneil.printer;

public class ParametersEZ {
}
