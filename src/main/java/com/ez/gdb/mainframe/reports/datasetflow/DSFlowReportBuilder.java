/*
 * Builds the datasets-flow report on top of AbstractReportBuilderWithTS. getReportModel lazily
 * creates a ReportModel from the wizard inputs and stores the selected resources, threshold,
 * excluded datasets, direction and detail flag as properties; getDataSource then hands those
 * properties, a generation date and a temporary CSV writer to a DSFlowReportDatasource, so the
 * model must be built first. getReportParameters fills the locale, title and subreport template
 * for the generic Jasper template. doHierarchicalLayout lays out a graph with the Tom Sawyer
 * layout service and may run a second routing pass, and cleanMemory clears the datasource before
 * the base cleanup.
 */
package com.ez.gdb.mainframe.reports.datasetflow;

import com.ez.gdb.mainframe.reports.internal.Messages;
import com.ez.internal.utils.CSVWriter;
import com.ez.mainframe.model.Direction;
import com.ez.mainframe.model.dataset.VSAMInput;
import com.ez.mainframe.reports.gui.AbstractReportBuilderWithTS;
import com.ez.report.application.model.AbstractReport;
import com.ez.report.application.reports.datasetflow.ReportModel;
import com.ez.report.generation.common.ExtraFileType;
import com.ez.report.generation.common.datasource.AbstractReportDataSource;
import com.ez.report.generation.common.utils.Utils;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;
import com.tomsawyer.interactive.service.TSEAllOptionsServiceInputData;
import com.tomsawyer.service.TSServiceOutputData;
import com.tomsawyer.service.layout.TSHierarchicalLayoutInputTailor;
import com.tomsawyer.service.layout.client.TSApplyLayoutResults;
import com.tomsawyer.service.layout.client.TSLayoutProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Report builder of Datasets Flows
 *
 */
public class DSFlowReportBuilder extends AbstractReportBuilderWithTS {
  public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  private static final Logger L = LoggerFactory.getLogger(DSFlowReportBuilder.class);

  /**
   * Constructor.
   * 
   */
  public DSFlowReportBuilder(String reportName, String settings) {
    // report starts null so the first getReportModel call builds it; needsTS is set to true for
    // the base class.
    super();
    this.report = null;
    needsTS = true;

  }

  protected String getReportTemplatePath() {
    return "reports/genericReport.jasper"; //$NON-NLS-1$
  }

  public Map<String, Object> getReportParameters(IProgressMonitor pmonitor) {
    // All 100 ticks are reported in one step once the parameters are filled.
    final SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
    monitor.setTaskName(Messages.getString(DSFlowReportBuilder.class, "computeParams.taskName")); //$NON-NLS-1$

    addLocaleParameter(parameters);

    // title
    final String externalized = Messages.getString(DSFlowReportBuilder.class, "report.title");
    parameters.put("report.title", externalized);

    // The subreport template goes into parameters under detailsSubreportTemplate for the main
    // template to use.
    Utils.putSubreportStream("reports/subBase.jasper", "detailsSubreportTemplate", parameters);
    monitor.worked(100);
    return parameters;
  }

  public AbstractReportDataSource getDataSource(IProgressMonitor monitor) throws Exception {

    // The CSV is registered as an exported file only when a writer was created; the writer,
    // possibly null, is still passed to the datasource.
    csvFile = createTempCSVFile();
    CSVWriter csvWriter = initTempCSVFile();
    if (csvWriter != null) {
      addExportedFile(ExtraFileType.CSV, csvFile.getAbsolutePath());
    }

    // report.properties is read here, so a call before getReportModel would throw
    // NullPointerException.
    String genDate = getGenDate(this.report);
    return new DSFlowReportDatasource(this, report.properties, genDate, csvWriter, monitor);
  }

  protected void customizeJasperPrint(JasperPrint print) {
  }

  @Override
  public void cleanMemory() {
    // ds is cast to DSFlowReportDatasource, the type getDataSource returns, and cleared before the
    // base class releases its own state.
    if (this.ds != null) {
      // clear the datasource
      ((DSFlowReportDatasource) ds).clear();
    }
    super.cleanMemory();
  }

  public AbstractReport getReportModel() {
    if (this.report == null) {
      this.report = new ReportModel(this.project, getSelectionFlagFromInputs());

      // The selected resources are copied into a new list, while the excluded datasets list below
      // is stored as given.
      @SuppressWarnings("unchecked")
      List<VSAMInput> resourceList = new ArrayList<VSAMInput>((List<VSAMInput>) inputs.get("selected resources"));

      this.report.addProperty("inputs", resourceList);
      this.report.addProperty("datasetflow threshold", inputs.get("datasetflow threshold"));

      @SuppressWarnings("unchecked")
      List<VSAMInput> excludedDatasets = (List<VSAMInput>) (inputs.get("excluded datasets"));
      this.report.addProperty("excluded datasets", excludedDatasets);

      Direction direction = (Direction) inputs.get("directed");
      this.report.addProperty("directed", direction);

      // A missing generate detailed information input defaults to false; a present value must be a
      // Boolean for the cast to succeed.
      Object gdi = inputs.get("generate detailed information");
      boolean generateDetailedInfo = gdi != null ? (boolean) gdi : false;
      this.report.addProperty("generate detailed information", generateDetailedInfo);

      // set appendix properties
      addAppendixProperties(this.report);

      // set ownership information
      setOwnerInfos(inputs);
    }

    return this.report;
  }

  public JasperPrint getReportDocument() {
    // Null until getReportModel has created the model.
    return report != null ? report.print : null;
  }

  protected void doHierarchicalLayout(TSEGraphManager gManager, int levelDirection) {

    L.trace("before layout");

    TSLayoutProxy layoutProxy = new TSLayoutProxy();

    TSEAllOptionsServiceInputData inputData = new TSEAllOptionsServiceInputData(gManager);

    TSHierarchicalLayoutInputTailor hierarchicalLayoutInputTailor = new TSHierarchicalLayoutInputTailor(inputData);

    // Layout runs on the main display graph with the given level direction; results reach the
    // graph only when TSApplyLayoutResults applies the output the proxy run filled.
    hierarchicalLayoutInputTailor.setGraph(gManager.getMainDisplayGraph());
    hierarchicalLayoutInputTailor.setLevelDirection(levelDirection);
    hierarchicalLayoutInputTailor.setLevelAlignment(1);
    TSServiceOutputData outputData = new TSServiceOutputData();

    layoutProxy.run(inputData, outputData);

    TSApplyLayoutResults applyResults = new TSApplyLayoutResults();
    applyResults.apply(inputData, outputData);

    // and do the routing for edges
    if (applyRouting(inputData, gManager)) {
      // When applyRouting returns true, the service runs a second time with a fresh output object
      // and a new applier, and those results are applied to the graph.
      outputData = new TSServiceOutputData();
      layoutProxy.run(inputData, outputData);
      applyResults = new TSApplyLayoutResults();
      applyResults.apply(inputData, outputData);
    }

    L.trace("after layout");
  }

  public void exportToSVGFile(String svgFilePath, TSEGraphManager graphManager) {
    // String overload that wraps the path in a File.
    exportToSVGFile(new File(svgFilePath), graphManager);
  }

  protected void checkCancelStop() {
    // Cancellation checks are delegated to the base checkStop.
    checkStop();
  }
}
