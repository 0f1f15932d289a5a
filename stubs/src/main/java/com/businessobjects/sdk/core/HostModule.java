// Stand-in for the host SDK core (services, configurators, contexts): it cannot be had here.
package com.businessobjects.sdk.core;

import com.businessobjects.rebean.wi.impl.reportspec.reportelements.visualization.RSVisualization;
import com.businessobjects.rebean.wi.impl.services.ComplexFormulaServiceImpl;
import com.businessobjects.rebean.wi.impl.services.ConfigurationServiceImpl;
import com.businessobjects.rebean.wi.impl.services.DocumentInstanceServiceImpl;
import com.businessobjects.rebean.wi.impl.services.ExportContainerServiceImpl;
import com.businessobjects.rebean.wi.impl.services.FilterServiceImpl;
import com.businessobjects.rebean.wi.impl.services.ForeignObjectServiceImpl;
import com.businessobjects.rebean.wi.impl.services.FormulaServiceImpl;
import com.businessobjects.rebean.wi.impl.services.InputFormServiceImpl;
import com.businessobjects.rebean.wi.impl.services.RSElementNamingServiceImpl;
import com.businessobjects.rebean.wi.impl.services.RankingServiceImpl;
import com.businessobjects.rebean.wi.impl.services.ReportElementHelperImpl;
import com.businessobjects.rebean.wi.impl.services.ReportEngineOutputServiceImpl;
import com.businessobjects.rebean.wi.impl.services.ReportSpecServiceImpl;
import com.businessobjects.rebean.wi.impl.services.ResourceManagerServiceImpl;
import com.businessobjects.rebean.wi.impl.services.UsedObjectCleanServiceImpl;
import com.businessobjects.rebean.wi.impl.reportspec.RSBorder;
import com.businessobjects.rebean.wi.impl.reportspec.RSColorBackground;
import com.businessobjects.rebean.wi.impl.reportspec.RSFont;
import com.businessobjects.rebean.wi.impl.reportspec.RSPadding;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSCell;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSHTable;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSVTable;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSXTable;
import com.businessobjects.rebean.wi.internal.rom.impl.DynamicBlock;
import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.internal.rom.impl.XElement;
import com.businessobjects.rebean.wi.model.reportspec.IAxisBreak;
import com.businessobjects.rebean.wi.model.reportspec.IAxisSort;
import com.businessobjects.rebean.wi.model.reportspec.IBorder;
import com.businessobjects.rebean.wi.model.reportspec.IFont;
import com.businessobjects.rebean.wi.model.reportspec.IPadding;
import com.businessobjects.rebean.wi.model.reportspec.IColorBackground;
import com.businessobjects.rebean.wi.model.reportspec.IDictionaryExpressionFilter;
import com.businessobjects.rebean.wi.model.reportspec.IFilterContainer;
import com.businessobjects.rebean.wi.model.reportspec.IRSCell;
import com.businessobjects.rebean.wi.model.reportspec.IRSHTable;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IRSVTable;
import com.businessobjects.rebean.wi.model.reportspec.IRSWob;
import com.businessobjects.rebean.wi.model.reportspec.IRSXTable;
import com.businessobjects.rebean.wi.model.reportspec.IRanking;
import com.businessobjects.rebean.wi.model.reportspec.visualization.IRSVisualization;
import com.businessobjects.rebean.wi.model.viewing.IReportEngineOutputProperties;
import com.businessobjects.rebean.wi.model.viewing.IReportEngineOutputSourceFactory;
import com.businessobjects.rebean.wi.services.IComplexFormulaService;
import com.businessobjects.rebean.wi.services.IConfigurationService;
import com.businessobjects.rebean.wi.services.IDocumentInstanceService;
import com.businessobjects.rebean.wi.services.IExportContainerService;
import com.businessobjects.rebean.wi.services.IFilterService;
import com.businessobjects.rebean.wi.services.IForeignObjectService;
import com.businessobjects.rebean.wi.services.IFormulaService;
import com.businessobjects.rebean.wi.services.IRankingService;
import com.businessobjects.rebean.wi.services.IReportEngineOutputService;
import com.businessobjects.rebean.wi.services.IReportSpecService;
import com.businessobjects.rebean.wi.services.IResourceManagerService;
import com.businessobjects.rebean.wi.services.IUsedObjectCleanService;
import com.businessobjects.rebean.wi.toolbox.services.IInputFormService;
import com.businessobjects.rebean.wi.toolbox.services.IRSElementNamingService;
import com.businessobjects.rebean.wi.toolbox.services.IReportElementHelper;
import com.google.inject.AbstractModule;
import com.google.inject.Scopes;
import com.sap.sl.cdp.services.CustomDPContextualService;
import com.sap.sl.cdp.services.CustomDSInfoContextualService;
import com.sap.sl.sdk.dataprovider.service.DataProviderContextualService;
import com.sap.sl.sdk.dictionary.service.CustomSortContextualService;
import com.sap.sl.sdk.dictionary.service.DictionaryContextualService;
import com.sap.sl.sdk.function.service.FunctionContextualService;
import com.sap.sl.sdk.impl.CustomDataProviderServiceImpl;
import com.sap.sl.sdk.impl.CustomDataSourceInfoServiceImpl;
import com.sap.sl.sdk.impl.CustomSortServiceImpl;
import com.sap.sl.sdk.impl.DataProviderServiceImpl;
import com.sap.sl.sdk.impl.DictionaryServiceImpl;
import com.sap.sl.sdk.impl.FunctionServiceImpl;
import com.sap.sl.sdk.impl.ParameterServiceImpl;
import com.sap.sl.sdk.impl.ResultSetServiceImpl;
import com.sap.sl.sdk.impl.WorkspaceServiceImpl;
import com.sap.sl.sdk.parameter.service.ParameterContextualService;
import com.sap.sl.sdk.resultset.service.ResultSetContextualService;
import com.sap.sl.sdk.workspace.service.WorkspaceContextualService;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's own services, installed beside the plug-ins' modules. Each is one instance for the
 * whole host, whatever interface it is asked by. The document model's objects that the code creates through
 * Core.create are new on each call.
 */
public class HostModule extends AbstractModule {
    @Override
    protected void configure() {
        service(IComplexFormulaService.class, ComplexFormulaServiceImpl.class);
        service(IConfigurationService.class, ConfigurationServiceImpl.class);
        service(IDocumentInstanceService.class, DocumentInstanceServiceImpl.class);
        service(IExportContainerService.class, ExportContainerServiceImpl.class);
        service(IFilterService.class, FilterServiceImpl.class);
        service(IForeignObjectService.class, ForeignObjectServiceImpl.class);
        service(IFormulaService.class, FormulaServiceImpl.class);
        service(IRankingService.class, RankingServiceImpl.class);
        service(IReportEngineOutputService.class, ReportEngineOutputServiceImpl.class);
        service(IReportSpecService.class, ReportSpecServiceImpl.class);
        service(IResourceManagerService.class, ResourceManagerServiceImpl.class);
        service(IUsedObjectCleanService.class, UsedObjectCleanServiceImpl.class);
        service(IRSElementNamingService.class, RSElementNamingServiceImpl.class);
        service(IReportElementHelper.class, ReportElementHelperImpl.class);
        service(IInputFormService.class, InputFormServiceImpl.class);
        service(WorkspaceContextualService.class, WorkspaceServiceImpl.class);
        service(DictionaryContextualService.class, DictionaryServiceImpl.class);
        service(CustomSortContextualService.class, CustomSortServiceImpl.class);
        service(FunctionContextualService.class, FunctionServiceImpl.class);
        service(DataProviderContextualService.class, DataProviderServiceImpl.class);
        service(ParameterContextualService.class, ParameterServiceImpl.class);
        service(ResultSetContextualService.class, ResultSetServiceImpl.class);
        service(CustomDPContextualService.class, CustomDataProviderServiceImpl.class);
        service(CustomDSInfoContextualService.class, CustomDataSourceInfoServiceImpl.class);
        bind(IRSCell.class).toProvider(() -> new RSCell(ReportElement.newID()));
        bind(IRSVTable.class).toProvider(() -> new RSVTable(ReportElement.newID()));
        bind(IRSHTable.class).toProvider(() -> new RSHTable(ReportElement.newID()));
        bind(IRSXTable.class).toProvider(() -> new RSXTable(ReportElement.newID()));
        bind(IRSWob.class).toProvider(HostModule::wob);
        bind(IAxisSort.class).toProvider(() -> new DynamicBlock.Sort(ReportElement.newID()));
        bind(IAxisBreak.class).toProvider(() -> new DynamicBlock.Break(ReportElement.newID()));
        bind(IRanking.class).toProvider(() -> new DynamicBlock.Ranking(ReportElement.newID()));
        bind(IFilterContainer.class).toProvider(() -> new DynamicBlock.FilterNode(ReportElement.newID()));
        bind(IDictionaryExpressionFilter.class).toProvider(() -> new DynamicBlock.FilterLeaf(ReportElement.newID()));
        bind(IColorBackground.class).to(RSColorBackground.class);
        bind(IFont.class).to(RSFont.class);
        bind(IPadding.class).to(RSPadding.class);
        bind(IBorder.ITopBorder.class).to(RSBorder.class);
        bind(IBorder.IBottomBorder.class).to(RSBorder.class);
        bind(IBorder.ILeftBorder.class).to(RSBorder.class);
        bind(IBorder.IRightBorder.class).to(RSBorder.class);
        bind(IReportEngineOutputProperties.class).to(ReportEngineOutputServiceImpl.Properties.class);
        bind(IReportEngineOutputSourceFactory.class).to(ReportEngineOutputServiceImpl.SourceFactory.class);
        bind(IRSVisualization.class).toProvider(HostModule::visualization);
    }

    /** A new visualization: a chart of the host's default plug-in. */
    private static IRSVisualization visualization() {
        XElement element = new XElement(ReportElement.newID());
        element.setPropertyByName("plugin", "com.sap.webi.cvom");
        return new RSVisualization(element);
    }

    /** A wob: the cells of a zone on their way into a table. */
    private static IRSWob wob() {
        List<IRSReportElement> cells = new ArrayList<>();
        return () -> cells;
    }

    private <T> void service(Class<T> service, Class<? extends T> implementation) {
        bind(implementation).in(Scopes.SINGLETON);
        bind(service).to(implementation);
    }
}
