// Stand-in for the Datamax-O'Neil Android SDK (datamaxoneil.printer.ParametersDPL): only declared and created, never written.
package datamaxoneil.printer;

public class ParametersDPL {
}
