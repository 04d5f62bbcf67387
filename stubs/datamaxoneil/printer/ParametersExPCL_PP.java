// Stand-in for the Datamax-O'Neil Android SDK (datamaxoneil.printer.ParametersExPCL_PP): only declared and created, never written.
package datamaxoneil.printer;

public class ParametersExPCL_PP {
}
