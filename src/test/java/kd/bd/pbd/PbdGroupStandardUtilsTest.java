/*
 * Checks PbdGroupStandardUtils against a fixed org tree: how it walks control-view org paths,
 * picks master-data and create orgs, finds the groups under a group, and maps materials to their
 * groups. The fixture gives the material group entity control view 5, org function 01 and the
 * Not300 control plug-in, and grants user 7 roles in orgs 1, 2, 4 and 5.
 */
package kd.bd.pbd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.ParentBasedataProp;
import kd.bos.exception.KDBizException;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.basedata.IBaseDataCtrlPlugin;

class PbdGroupStandardUtilsTest extends StoreTest {

    private static final String GROUP = "bd_materialgroup";

    /**
     * A control plug-in whose filter leaves out the org numbered 300.
     */
    public static class Not300 implements IBaseDataCtrlPlugin {
        @Override
        public QFilter getExtendOrgQFilter() {
            // Used as the control plug-in; its filter drops org 5, numbered 300, from the
            // master-data orgs.
            return new QFilter("number", "!=", "300");
        }
    }

    @BeforeEach
    void orgs() {
        DynamicObject view = save("bos_org_viewschema", 5);
        save("bd_basedatactrl", 1, "entity", GROUP, "ctrlview", view, "useorgfunc", "01", "ctrlplugin", Not300.class.getName());
        save("bos_org_function", 1, "number", "01", "property", "fisbasedata");
        // In view 5, org 2 (number 110) is not a control unit and sits between org 1 (100) and org
        // 3 (111) on the path 100!110!111. Org 4 is not a base-data org.
        DynamicObject org2 = org(view, 2, "110", "100!110", false, true);
        org(view, 1, "100", "100", true, true);
        org(view, 3, "111", "100!110!111", true, true);
        org(view, 4, "200", "200", true, false);
        org(view, 5, "300", "300", true, true);
        // Org 2 is a control unit only in view 16, which is not the control view of the material
        // group entity.
        save("bos_org_structure", 6, "org", org2, "view", save("bos_org_viewschema", 16), "longnumber", "110", "isctrlunit", true);
        for (long org : new long[]{1, 2, 4, 5}) {
            save("perm_userrole", org, "user", 7L, "org", org, "role", "r1");
        }
    }

    private static DynamicObject org(DynamicObject view, long id, String number, String longnumber, boolean ctrlUnit,
            boolean baseData) {
        DynamicObject org = save("bos_org", id, "number", number, "fisbasedata", baseData);
        save("bos_org_structure", id, "org", org, "view", view, "longnumber", longnumber, "isctrlunit", ctrlUnit);
        return org;
    }

    /**
     * Maps each master-data org row of the entity, under app pbd, to its id, keeping the order of
     * the rows.
     */
    private static List<Long> masterDataOrgs(String entity) {
        return PbdGroupStandardUtils.getMasterDataOrg(entity, "pbd").stream().map(row -> row.getLong("id"))
                .collect(Collectors.toList());
    }

    private static Set<Long> set(Long... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    @Test
    void groupOrgsFollowTheControlViewPaths() {
        // Org 3's long number 100!110!111 names orgs 100, 110 and 111, which are orgs 1, 2 and 3.
        // An entity with no control row gives an empty set.
        assertEquals(set(1L, 2L, 3L), PbdGroupStandardUtils.getGroupOrgId(GROUP, set(3L)));
        assertTrue(PbdGroupStandardUtils.getGroupOrgId("bd_plain", set(3L)).isEmpty());
        Map<Long, Set<Long>> perOrg = new HashMap<>();
        perOrg.put(3L, set(1L, 2L, 3L));
        perOrg.put(4L, set(4L));
        assertEquals(perOrg, PbdGroupStandardUtils.getGroupOrgMap(GROUP, set(3L, 4L)));
        // 2 and 3 share the ancestors 100 and 110: each keeps them
        perOrg.put(2L, set(1L, 2L));
        // Asking for orgs 2 and 3 together still gives each org its own full path, so org 2 gets
        // {1, 2} as well as org 3 getting {1, 2, 3}.
        assertEquals(perOrg, PbdGroupStandardUtils.getGroupOrgMap(GROUP, set(2L, 3L, 4L)));
        assertTrue(PbdGroupStandardUtils.getGroupOrgMap("bd_plain", set(3L)).isEmpty());
    }

    @Test
    void masterDataOrgsArePermittedControlUnitsOfTheOrgFunctionAndPlugIn() {
        // Of the permitted orgs 1, 2, 4 and 5: org 2 is not a control unit in view 5, org 4 is not
        // a base-data org, and the plug-in drops org 5, which leaves org 1.
        assertEquals(Collections.singletonList(1L), masterDataOrgs(GROUP));
        // With no control row the result is org 2, whose only control-unit row is in view 16.
        assertEquals(Collections.singletonList(2L), masterDataOrgs("bd_plain"));
        save("perm_userrole", 3, "user", 7L, "org", 3L, "role", "r1");
        assertEquals(Arrays.asList(1L, 3L), masterDataOrgs(GROUP));
    }

    @Test
    void createOrgsOfALookUp() {
        ListShowParameter param = new ListShowParameter();
        param.setLookUp(true);
        // For a lookup, the third argument "9" is ignored; with no use org set, the result is
        // empty.
        assertTrue(PbdGroupStandardUtils.getCreateOrgs(param, GROUP, "9").isEmpty());
        param.setUseOrgId(8L);
        assertEquals(set(8L), PbdGroupStandardUtils.getCreateOrgs(param, GROUP, null));
        param.setCustomParam("useOrg", "7");
        assertEquals(set(7L), PbdGroupStandardUtils.getCreateOrgs(param, GROUP, null));
        param.setCustomParam("useOrgs", Arrays.asList(5L, 6L));
        // Precedence for lookups: the useOrgs list wins over the useOrg param, which wins over the
        // parameter's useOrgId.
        assertEquals(set(5L, 6L), PbdGroupStandardUtils.getCreateOrgs(param, GROUP, null));
    }

    @Test
    void createOrgsOfAListTakeTheOrgGivenElseTheDefaultUseOrg() {
        ListShowParameter param = new ListShowParameter();
        param.setCustomParam("useOrgs", Arrays.asList(5L, 6L));
        // Outside a lookup, an org id given as the third argument wins over the useOrgs param.
        assertEquals(set(9L), PbdGroupStandardUtils.getCreateOrgs(param, GROUP, "9"));
        save("perm_userrole", 3, "user", 7L, "org", 3L, "role", "r1");
        assertEquals(set(1L), PbdGroupStandardUtils.getCreateOrgs(param, GROUP, null));
        RequestContext.get().setOrgId(3L);
        // With no org given, an empty string acts like null. The result is a master-data org of
        // the user: org 1 while the current org is 0, and org 3 once org 3 is current.
        assertEquals(set(3L), PbdGroupStandardUtils.getCreateOrgs(param, GROUP, ""));
        RequestContext.get().setUserId("5");
        assertTrue(PbdGroupStandardUtils.getCreateOrgs(param, GROUP, null).isEmpty());
    }

    @Test
    void groupsOfAGroupAreItsDescendantsInTheStandard() {
        DynamicObject org3 = save("bos_org", 3);
        save(GROUP, 1, "longnumber", "01", "standard", 9L);
        save(GROUP, 2, "longnumber", "01.01", "standard", 9L, "createorg", org3);
        save(GROUP, 3, "longnumber", "01.01.01", "standard", 9L, "createorg", 4L);
        save(GROUP, 4, "longnumber", "01.02", "standard", 8L);
        save(GROUP, 5, "longnumber", "011", "standard", 9L);
        // Group 1 (01) yields 01.01 and 01.01.01 but not 011, which only shares the prefix, and
        // not 01.02, which is in standard 8.
        assertEquals(Arrays.asList(1L, 2L, 3L), PbdGroupStandardUtils.queryGroupsByGroupId(GROUP, 9L, 1L, null));
        // The ids are also accepted as strings. With org set {3}, group 3 is dropped: its create
        // org is 4, while group 2's is org 3 and group 1 has none.
        assertEquals(Arrays.asList(1L, 2L), PbdGroupStandardUtils.queryGroupsByGroupId(GROUP, "9", "1", set(3L)));
        // A null group id gives null, not an empty list.
        assertNull(PbdGroupStandardUtils.queryGroupsByGroupId(GROUP, 9L, null, null));

        MainEntityType type = new MainEntityType("bd_othergroup");
        // A parent property with separator "!" makes 01!01 the child of 01, and 01.01 no longer
        // counts as one.
        type.addProperty("parent", new ParentBasedataProp("!"));
        save(type, 1, "longnumber", "01", "standard", 9L);
        save(type, 2, "longnumber", "01!01", "standard", 9L);
        save(type, 3, "longnumber", "01.01", "standard", 9L);
        assertEquals(Arrays.asList(1L, 2L), PbdGroupStandardUtils.queryGroupsByGroupId("bd_othergroup", 9L, 1L, null));
    }

    @Test
    void materialsToTheirGroupInTheFixedStandard() {
        long standard = PbdGroupStandardUtils.getMaterialGroupType("bd_material");
        save("bd_materialgroupdetail", 1, "material", save("bd_material", 50), "group", save(GROUP, 2), "standard", standard);
        save("bd_materialgroupdetail", 2, "material", 51L, "group", 3L, "standard", 1L);
        // Material 50 maps to group 2 through its detail row in the standard getMaterialGroupType
        // returns; material 51, whose row is saved under standard 1, does not appear.
        assertEquals(Collections.singletonMap(50L, 2L),
                PbdGroupStandardUtils.getMaterialToGroupInStd(set(50L, 51L), "bd_material"));
        // A blank entity name is rejected with a KDBizException before any lookup.
        KDBizException blank = assertThrows(KDBizException.class, () -> PbdGroupStandardUtils.getMaterialGroupType(" "));
        assertEquals("entity is required!", blank.getMessage());
    }
}
