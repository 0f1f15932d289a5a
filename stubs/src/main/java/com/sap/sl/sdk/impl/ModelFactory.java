// Stand-in for the semantic layer, part of the host: it cannot be had here. Its EMF model, built at run time.
package com.sap.sl.sdk.impl;

import com.sap.sl.parameter.ParameterFactory;
import com.sap.sl.parameter.SkippedAnswer;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * The model of answers to prompts and of query execution plans (a plan contains its native query node), and its
 * factory, which makes the stand-in's classes: EMF copies and loads give objects of the same class.
 */
public class ModelFactory extends EFactoryImpl implements ParameterFactory {
    public static final String NS_URI = "http://com.sap.sl.sdk.impl/model";
    public static final ModelFactory INSTANCE = new ModelFactory();
    static final EClass ANSWER, SKIPPED_ANSWER, PLAN, NATIVE_NODE;
    static final EAttribute PARAMETER_ID, DP_ID, VALUES, SELECTION_TYPE, CUSTOM, NATIVE_QUERY;
    static final EReference TREE;

    static {
        EcoreFactory ecore = EcoreFactory.eINSTANCE;
        EPackage model = ecore.createEPackage();
        model.setName("model");
        model.setNsPrefix("sl");
        model.setNsURI(NS_URI);
        ANSWER = eClass(model, "Answer");
        PARAMETER_ID = attribute(ANSWER, "parameterId", EcorePackage.Literals.ESTRING, false);
        DP_ID = attribute(ANSWER, "dpId", EcorePackage.Literals.ESTRING, false);
        VALUES = attribute(ANSWER, "values", EcorePackage.Literals.ESTRING, true);
        SKIPPED_ANSWER = eClass(model, "SkippedAnswer");
        SKIPPED_ANSWER.getESuperTypes().add(ANSWER);
        SELECTION_TYPE = attribute(SKIPPED_ANSWER, "selectionType", EcorePackage.Literals.ESTRING, false);
        NATIVE_NODE = eClass(model, "NativeQueryNode");
        CUSTOM = attribute(NATIVE_NODE, "custom", EcorePackage.Literals.EBOOLEAN, false);
        NATIVE_QUERY = attribute(NATIVE_NODE, "nativeQueryString", EcorePackage.Literals.ESTRING, false);
        PLAN = eClass(model, "QueryExecutionPlan");
        TREE = ecore.createEReference();
        TREE.setName("queryExecPlanTree");
        TREE.setEType(NATIVE_NODE);
        TREE.setContainment(true);
        PLAN.getEStructuralFeatures().add(TREE);
        model.setEFactoryInstance(INSTANCE);
    }

    private static EClass eClass(EPackage model, String name) {
        EClass eClass = EcoreFactory.eINSTANCE.createEClass();
        eClass.setName(name);
        model.getEClassifiers().add(eClass);
        return eClass;
    }

    private static EAttribute attribute(EClass owner, String name, EClassifier type, boolean many) {
        EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
        attribute.setName(name);
        attribute.setEType(type);
        attribute.setUpperBound(many ? -1 : 1);
        owner.getEStructuralFeatures().add(attribute);
        return attribute;
    }

    @Override
    public EObject create(EClass eClass) {
        return eClass == ANSWER ? new ParameterServiceImpl.AnswerImpl() : eClass == SKIPPED_ANSWER ? new ParameterServiceImpl.SkippedAnswerImpl()
            : eClass == PLAN ? new DataProviderServiceImpl.Plan() : new DataProviderServiceImpl.NativeNode();
    }

    @Override
    public SkippedAnswer createSkippedAnswer() {
        return new ParameterServiceImpl.SkippedAnswerImpl();
    }
}
