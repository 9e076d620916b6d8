package com.lorraren.kxsuper.bean;

import com.lorraren.cmylib.bean.CommonTemplateBean;

/**
 * A template as api/templates/get sends it: its name, direction and groups, as TemplateMeasureView
 * reads them.
 */
public class CustomTemplateEntity extends CommonTemplateBean {
}
