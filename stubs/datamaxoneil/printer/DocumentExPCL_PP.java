// Stand-in for the Datamax-O'Neil Android SDK (datamaxoneil.printer.DocumentExPCL_PP): only declared and created, never written.
package datamaxoneil.printer;

public class DocumentExPCL_PP {
}
