/*
 * Provides two int tables, indexed by PlateType ordinal, that map fifteen plate constants to
 * switch case labels 1 to 15. Each table feeds its own switch, and the numbering differs between
 * them, so the label a constant gets depends on which table is read. The static initializer fills
 * the first table while binding each constant to a local. It then allocates the second table and
 * fills it from those locals.
 */
package com.nortevio.quotation.list.rank;

import com.nortevio.quotation.list.model.PlateType;

// Maps PlateType ordinals to switch case labels, for two separate switches.
public final class RankPlateTypeMap {
    /**
     * One slot per PlateType ordinal; a constant not assigned below stays 0 and reaches no
     * numbered case.
     */
    public static final int[] $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType = new int[PlateType.values().length];
    /**
     * Blank final, so it has to be assigned exactly once inside the static block.
     */
    public static final int[] $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType$;

    static {
        // The first table follows the order of these locals: BK_PLATE_COMPONENT is 1, GG_HOT 4,
        // GG_NEW_HOT 9 and GG_INDUSTRY 15.
        PlateType bkPlateComponent = PlateType.BK_PLATE_COMPONENT;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType[bkPlateComponent.ordinal()] = 1;
        PlateType ggPlateComponent = PlateType.GG_PLATE_COMPONENT;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType[ggPlateComponent.ordinal()] = 2;
        PlateType mgPlateComponent = PlateType.MG_PLATE_COMPONENT;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType[mgPlateComponent.ordinal()] = 3;
        PlateType ggHot = PlateType.GG_HOT;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType[ggHot.ordinal()] = 4;
        PlateType mgHot = PlateType.MG_HOT;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType[mgHot.ordinal()] = 5;
        PlateType mgEtfPlateComponent = PlateType.MG_ETF_PLATE_COMPONENT;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType[mgEtfPlateComponent.ordinal()] = 6;
        PlateType ggZb = PlateType.GG_ZB;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType[ggZb.ordinal()] = 7;
        PlateType ggCy = PlateType.GG_CY;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType[ggCy.ordinal()] = 8;
        PlateType ggNewHot = PlateType.GG_NEW_HOT;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType[ggNewHot.ordinal()] = 9;
        PlateType mgZgg = PlateType.MG_ZGG;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType[mgZgg.ordinal()] = 10;
        PlateType mgKjg = PlateType.MG_KJG;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType[mgKjg.ordinal()] = 11;
        PlateType gzHz = PlateType.GZ_HZ;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType[gzHz.ordinal()] = 12;
        PlateType gzEtf = PlateType.GZ_ETF;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType[gzEtf.ordinal()] = 13;
        PlateType ggEtf = PlateType.GG_ETF;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType[ggEtf.ordinal()] = 14;
        PlateType ggIndustry = PlateType.GG_INDUSTRY;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType[ggIndustry.ordinal()] = 15;
        // Built after all fifteen locals exist, so it can index by the same constants without
        // fetching them again.
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType$ = new int[PlateType.values().length];
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType$[bkPlateComponent.ordinal()] = 1;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType$[ggPlateComponent.ordinal()] = 2;
        // GG_HOT moves from 4 to 3 here. GG_ZB and GG_CY move from 7 and 8 to 4 and 5, which
        // pushes MG_PLATE_COMPONENT from 3 to 6.
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType$[ggHot.ordinal()] = 3;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType$[ggZb.ordinal()] = 4;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType$[ggCy.ordinal()] = 5;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType$[mgPlateComponent.ordinal()] = 6;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType$[mgEtfPlateComponent.ordinal()] = 7;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType$[mgHot.ordinal()] = 8;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType$[mgZgg.ordinal()] = 9;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType$[mgKjg.ordinal()] = 10;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType$[gzHz.ordinal()] = 11;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType$[gzEtf.ordinal()] = 12;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType$[ggEtf.ordinal()] = 13;
        // GG_NEW_HOT is 9 in the first table but 14 here, just ahead of GG_INDUSTRY, which is 15
        // in both tables.
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType$[ggNewHot.ordinal()] = 14;
        $SwitchMap$com$nortevio$quotation$list$model$PlateComponentType$[ggIndustry.ordinal()] = 15;
    }
}
