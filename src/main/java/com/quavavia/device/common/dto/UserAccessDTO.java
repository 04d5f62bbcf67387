/*
 * Holds one user's access rights and converts them to and from a single delimited string. The
 * rights are a role type, integer permission option ids, lists of allowed status, user, group,
 * form and branch ids, and option lists per generic entity type. toString writes colon-separated
 * labelled sections in a fixed order. fromString splits them back by position and hands each
 * section after the role to a matching read...FromString method, which appends the parsed ids to
 * the live Vector. The has/can/isAll queries then check those vectors: a -1 in a list grants every
 * value, and a 0 is dropped while parsing.
 */
package com.quavavia.device.common.dto;

import com.quavavia.device.common.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class UserAccessDTO extends BaseDTO
{
    /**
     * Permission option ids. None of them is 0 or -1: the parsers drop 0, and -1 is the wildcard
     * in the id lists, so an option with either value would not survive a toString/fromString
     * round trip.
     */
    public static final int VIEW_USER                       = 1;
    public static final int ADD_USER                        = 2;
    public static final int EDIT_USER                       = 3;
    public static final int DELETE_USER                     = 4;
    public static final int EDIT_USER_ACTIONS               = 5;
    
    public static final int VIEW_GROUP                      = 6;
    public static final int ADD_GROUP                       = 7;
    public static final int EDIT_GROUP                      = 8;
    public static final int DELETE_GROUP                    = 9;
    public static final int VIEW_USER_LOCATION              = 10;
    public static final int VIEW_USER_MOBI_TIMESHEET        = 11;
    public static final int VIEW_USER_MOBIPATH              = 12;
    public static final int VIEW_USER_SCHEDULE              = 13;
    public static final int VIEW_MESSAGE                    = 14;
    public static final int SEND_MESSAGE                    = 15;
    public static final int DELETE_MESSAGE                  = 16;
    
    public static final int VIEW_DEVICE                     = 17;
    public static final int EDIT_DEVICE                     = 18;
    
    public static final int VIEW_WORKORDER                  = 19;
    public static final int VIEW_NEW_WORKORDER              = 20;
    public static final int ADD_WORKORDER                   = 21;
    public static final int EDIT_WORKORDER                  = 22;
    public static final int CLOSE_WORKORDER                 = 23;
    public static final int DELETE_WORKORDER                = 24;
    public static final int ASSIGN_WORKORDER                = 25;
    public static final int VIEW_WORKORDER_HISTORY          = 26;
    public static final int VIEW_WORKORDER_NOTES            = 27;
    public static final int ADD_WORKORDER_NOTES             = 28;
    public static final int VIEW_WORKORDER_EQUIPMENT        = 29;
    public static final int EDIT_WORKORDER_EQUIPMENT        = 30;
    public static final int ADD_WORKORDER_EQUIPMENT         = 31;
    public static final int VIEW_WORKORDER_LOCATION         = 32;
    public static final int EDIT_WORKORDER_LOCATION         = 33;
    public static final int ADD_WORKORDER_LOCATION          = 34;
    /**
     * The values are hand-assigned and not in declaration order (ADD_APPOINTMENT is 36,
     * VIEW_APPOINTMENT 35). Before adding an id, check it against every constant here, not just
     * its neighbours.
     */
    public static final int ADD_APPOINTMENT                 = 36;
    public static final int VIEW_APPOINTMENT                = 35;
    public static final int EDIT_APPOINTMENT                = 37;
    public static final int DELETE_APPOINTMENT              = 38;
    
    public static final int VIEW_CUSTOMER                   = 39;
    public static final int EDIT_CUSTOMER                   = 40;
    public static final int ADD_CUSTOMER                    = 42;
    public static final int DELETE_CUSTOMER                 = 41;
    public static final int VIEW_CUSTOMER_CONTACTS          = 43;
    public static final int EDIT_CUSTOMER_CONTACTS          = 44;
    public static final int ADD_CUSTOMER_CONTACTS           = 45;
    public static final int DELETE_CUSTOMER_CONTACTS        = 46;
    public static final int VIEW_CUSTOMER_LOCATION          = 47;
    public static final int EDIT_CUSTOMER_LOCATION          = 48;
    public static final int ADD_CUSTOMER_LOCATION           = 49;
    /**
     * Sits out of sequence with the rest of its customer group; 75 falls between the 71 above and
     * the task ids 76 to 82 further down.
     */
    public static final int DELETE_CUSTOMER_LOCATION        = 75;  
    
    public static final int VIEW_CUSTOMER_BILLING           = 52; 
    public static final int EDIT_CUSTOMER_BILLING           = 53; 
    public static final int VIEW_WORKORDER_BILLING          = 50;
    public static final int EDIT_WORKORDER_BILLING          = 51;
    
    public static final int VIEW_ALARMS                     = 54;
    public static final int EDIT_ALARMS                     = 55;
    public static final int CLOSE_ALARMS                    = 56;
    public static final int VIEW_REPORTS                    = 57; 
    public static final int VIEW_SETTINGS                   = 58;
    public static final int EDIT_SETTINGS                   = 59;
    public static final int VIEW_GLOBAL_SETTINGS            = 60;
    public static final int EDIT_GLOBAL_SETTINGS            = 61;
    public static final int VIEW_MOBIRULES                  = 62;
    public static final int EDIT_MOBIRULES                  = 63;
    public static final int ADD_MOBIRULES                   = 64;
    public static final int DELETE_MOBIRULES                = 65;
    
    public static final int VIEW_GROUP_LIST                 = 66;
    public static final int VIEW_DEVICE_LIST                = 67;
    
    public static final int ADD_ACTIVITY                    = 68;
    public static final int EDIT_ACTIVITY                   = 69;
    public static final int DELETE_ACTIVITY                 = 70;
    public static final int VIEW_USER_ACCESS_SETTINGS       = 71;
    
    public static final int VIEW_UNASSIGNED_TASK            = 83;
    
    public static final int VIEW_PRODUCTS                   = 91;
    public static final int ADD_PRODUCTS                    = 92;
    public static final int EDIT_PRODUCTS                   = 93;
    public static final int DELETE_PRODUCTS                 = 94;
    public static final int ADD_MOBIFORMS                   = 95;
    public static final int EDIT_MOBIFORMS                  = 96;
    public static final int DELETE_MOBIFORMS                = 97;
    public static final int CUSTOMER_ASSIGNED_TO_ME         = 98;
    public static final int CUSTOMER_UNASSIGNED             = 99;
    public static final int CUSTOMER_ALL                    = 100;
    public static final int ADD_WORKORDER_NOTE_DEVICE       = 101;
    
    public static final int VIEW_GENERIC_ENTITY_LIST        = 400;
    public static final int ADD_GENERIC_ENTITY              = 402;
    public static final int EDIT_GENERIC_ENTITY             = 403;
    public static final int DELETE_GENERIC_ENTITY           = 404;
    public static final int VIEW_GENERIC_ENTITY_NOTES       = 405;
    public static final int ADD_GENERIC_ENTITY_NOTES        = 406;
    public static final int VIEW_GENERIC_ENTITY_DOCUMENTS   = 407;
    public static final int ADD_GENERIC_ENTITY_DOCUMENT     = 408;
    public static final int DELETE_GENERIC_ENTITY_DOCUMENT  = 409;
    public static final int EDIT_GENERIC_ENTITY_NOTE        = 410;
    public static final int EDIT_GENERIC_ENTITY_FORMS       = 411;
    public static final int DELETE_GENERIC_ENTITY_NOTE      = 412;
    public static final int VIEW_GENERIC_ENTITY             = 413;
    
    /**
     * The task and task-list ids 76 to 82 are declared after the 400 range but numerically fill
     * the gap after 75; together with 83 they run up to VIEW_UNASSIGNED_TASK.
     */
    public static final int ADD_TASK_LIST                  = 79;
    public static final int EDIT_TASK_LIST                 = 80;
    public static final int DELETE_TASK_LIST               = 81;
    public static final int CONFIGURE_BILLING              = 82;
    public static final int ADD_TASK                       = 76;
    public static final int EDIT_TASK                      = 77;
    public static final int DELETE_TASK                    = 78;
    
    // Route Permissions

    public static final int VIEW_ROUTE                      = 500;
    /**
     * The route ids start at 500, clear of the generic entity range 400 to 413.
     */
    public static final int ADD_ROUTE                       = 501;
    public static final int EDIT_ROUTE                      = 502;
    public static final int DELETE_ROUTE                    = 503;
    public static final int ADD_ROUTE_STOP                  = 504;
    public static final int EDIT_ROUTE_STOP                 = 505;
    public static final int DELETE_ROUTE_STOP               = 506;   
    public static final int VIEW_ROUTE_LIST                 = 507;   

    /**
     * Role types are a separate code space stored only in roleType; ROLE_TYPE_USER shares the
     * value 1 with VIEW_USER, so the two must never be compared with each other.
     */
    public static final int ROLE_TYPE_USER                  = 1;
    public static final int ROLE_TYPE_ADMIN                 = 5;
    
    /**
     * Wildcard id: any Long list containing -1 makes the matching isAll... check true. It survives
     * parsing because only NO_STATUS is filtered out.
     */
    private static long ALL_STATUS                          = -1;
    /**
     * Fallback passed to getIntValue and getLongValue when parsing. Any token that ends up as 0 is
     * skipped, so 0 can never be stored through the parsers.
     */
    private static long NO_STATUS                           = 0;
    
    /**
     * Stays ROLE_TYPE_USER unless setRoleType or fromString changes it.
     */
    private int roleType = ROLE_TYPE_USER;
    /**
     * Holds Integer option ids. toString casts each element to Integer, so putting a Long here
     * makes toString throw ClassCastException.
     */
    private Vector accessList = new Vector();
    /**
     * The remaining id lists hold Long values; toString and contains cast every element to Long.
     */
    private Vector customerStatusList = new Vector();
    private Vector accessableUserList = new Vector();
    private Vector accessableGroupList = new Vector();
    private Vector woStatusList = new Vector();
    /**
     * Not written by toString and not read by fromString, so its contents are lost on a string
     * round trip. Only the setter or readScWoStatusListFromString fill it, and no query method
     * here reads it.
     */
    private Vector scWoStatusList = new Vector();
    private Vector mobiFormList = new Vector();
    private Vector editCustomersWithStatusList = new Vector();
    /**
     * Keys are generic entity type ids; each value is a Vector of Integer option ids for that
     * type. Being a HashMap, its serialized order of types is not fixed.
     */
    private Map<Long, Vector> genericEntityOptionMap = new HashMap<Long, Vector>();
    /**
     * Serialized as the last section and parsed by readBranchListFromString; no query method here
     * checks it.
     */
    private Vector accessableBranchList = new Vector();
    
    
    public UserAccessDTO(){}
    
    public Vector getAccessList()
    {
        return accessList;
    }
    public void setAccessList(Vector accessList)
    {
        this.accessList = accessList;
    }
    
    public int getRoleType()
    {
        return roleType;
    }
    public void setRoleType(int roleType)
    {
        this.roleType = roleType;
    }
    
    /**
     * Writes sections in the order fromString expects, each list entry followed by a comma, e.g.
     * "role=5:permissions=17,18,:customerStatusList=-1,:woStatusList=:userList=..." and so on up
     * to accessableBranchList. Keep this order in step with the indexes in fromString.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("role=").append(roleType).append(":");
        sb.append("permissions=");
        // A null list writes just its label, the same as an empty one, so both read back as adding
        // nothing.
        if(accessList!=null)
        {
            for(int i=0; i<accessList.size(); i++)
            {
                // The cast requires accessList to hold Integer values.
                Integer option = (Integer)accessList.elementAt(i);
                sb.append(option).append(",");
            }
        }
        sb.append(":");
        sb.append("customerStatusList=");
        if(customerStatusList!=null)
        {
            for(int i=0; i<customerStatusList.size(); i++)
            {
                Long id = (Long)customerStatusList.elementAt(i);
                sb.append(id).append(",");
            }
        }
        sb.append(":");
        sb.append("woStatusList=");
        if(woStatusList!=null)
        {
            for(int i=0; i<woStatusList.size(); i++)
            {
                Long id = (Long)woStatusList.elementAt(i);
                sb.append(id).append(",");
            }
        }
        sb.append(":");
        sb.append("userList=");
        if(accessableUserList!=null)
        {
            for(int i=0; i<accessableUserList.size(); i++)
            {
                Long id = (Long)accessableUserList.elementAt(i);
                sb.append(id).append(",");
            }
        }
        
        sb.append(":");
        sb.append("groupList=");
        if(accessableGroupList!=null)
        {
            for(int i=0; i<accessableGroupList.size(); i++)
            {
                Long id = (Long)accessableGroupList.elementAt(i);
                sb.append(id).append(",");
            }
        }
        
        sb.append(":");
        sb.append("formList=");
        if(mobiFormList!=null)
        {
            for(int i=0; i<mobiFormList.size(); i++)
            {
                Long id = (Long)mobiFormList.elementAt(i);
                sb.append(id).append(",");
            }
        }
        
        sb.append(":");
        sb.append("editCustomersWithStatusList=");
        if(editCustomersWithStatusList!=null)
        {
            for(int i=0; i<editCustomersWithStatusList.size(); i++)
            {
                Long id = (Long)editCustomersWithStatusList.elementAt(i);
                sb.append(id).append(",");
            }
        }
        sb.append(":");
        sb.append("genericEntityPermissions=");
        if(genericEntityOptionMap!=null)
        {
            // Each type writes "type#options#". For example, types 1 → [1,2,3] and 2 → [4,7] give
            // "1#1,2,3,#2#4,7,#"; the type order follows HashMap iteration.
            Iterator<Long> iter = genericEntityOptionMap.keySet().iterator();
            while( iter.hasNext())
            {
                Long geType = iter.next();
                sb.append(geType).append("#");
                
                Vector optionVector = genericEntityOptionMap.get(geType);
                for(int i=0;i<optionVector.size();i++)
                {
                    Integer option = (Integer)optionVector.elementAt(i);
                    sb.append(option).append(",");
                }
                sb.append("#");
            }
        }
        sb.append(":");
        sb.append("accessableBranchList=");
        if(accessableBranchList!=null)
        {
            for(int i=0; i<accessableBranchList.size(); i++)
            {
                Long id = (Long)accessableBranchList.elementAt(i);
                sb.append(id).append(",");
            }
        }
        
        return sb.toString();
    }
    
    /**
     * Reads sections by index, not by label. Each label is cut off by its length without checking
     * its text, so a reordered or renamed section is parsed into the wrong list. With fewer than
     * ten sections the later fields are left unchanged; anything past the tenth is ignored. Parsed
     * ids are appended, so calling this on an object that already holds data adds duplicates.
     */
    public void fromString(String s)
    {
        if(s!=null)
        {
            Vector v = StringUtil.split(s, ":");
            if(v!=null && v.size()>0)
            {
                // Each later section is read only if the split produced enough pieces, which lets
                // shorter strings written with fewer sections still load.
                int count = v.size();
                // Sequence to be maintained
                String roleStr = (String)v.elementAt(0);
                if(roleStr!=null)
                {
                    // For example, "role=5" becomes "5" and roleType becomes 5. ROLE_TYPE_USER is
                    // passed to getIntValue as the fallback value.
                    roleStr = roleStr.substring("role=".length());
                    roleType = StringUtil.getIntValue(roleStr, ROLE_TYPE_USER);
                }
                if(count>1)
                {
                    String vs = (String)v.elementAt(1);
                    // Only the label's length is used here; the section text at this index is
                    // assumed to start with "permissions=".
                    vs = vs.substring("permissions=".length());
                    readPermissionsFromString(vs);
                }
                if(count>2)
                {
                    String vs = (String)v.elementAt(2);
                    vs = vs.substring("customerStatusList=".length());
                    readCustomerStatusListFromString(vs);
                }
                if(count>3)
                {
                    String vs = (String)v.elementAt(3);
                    vs = vs.substring("woStatusList=".length());
                    readWoStatusListFromString(vs);
                }
                if(count>4)
                {
                    String vs = (String)v.elementAt(4);
                    vs = vs.substring("userList=".length());
                    readAccessableUserListFromString(vs);
                }
                if(count>5)
                {
                    String vs = (String)v.elementAt(5);
                    vs = vs.substring("groupList=".length());
                    readAccessableGroupListFromString(vs);
                }
                if(count>6)
                {
                    String vs = (String)v.elementAt(6);
                    vs = vs.substring("formList=".length());
                    readMobiFormListFromString(vs);
                }
                
                if(count>7)
                {
                    String vs = (String)v.elementAt(7);
                    vs = vs.substring("editCustomersWithStatusList=".length());
                    readEditCustomersWithStatusListFromString(vs);
                }
                // The generic entity section is put into the map per type, so a type read here
                // replaces any vector already stored for it.
                if(count>8)
                {
                    String vs = (String)v.elementAt(8);
                    vs = vs.substring("genericEntityPermissions=".length());
                    readGenericEntityPermissionsFromString(vs);
                }

                if(count>9)
                {
                    String vs = (String)v.elementAt(9);
                    // The branch section is the last one toString writes, so index 9 is the
                    // highest this method reads.
                    vs = vs.substring("accessableBranchList=".length());
                    readBranchListFromString(vs);
                }
            }
        }
    }
    
    /*
     * genericEntityPermissions=1#1,2,3#2#4,7#
     */
    public void readGenericEntityPermissionsFromString(String s)
    {
        if(s!=null)
        {
            // Splitting on '#' gives alternating pieces: a type id, then that type's
            // comma-separated option list.
            Vector genericEntityList = StringUtil.split(s, "#");
            if(genericEntityList!=null)
            {
                // Pieces are consumed in pairs. The i++ inside the body takes the type id, i then
                // points at its option list, and the loop's own i++ moves on to the next pair. For
                // "1#1,2,3#2#4,7#", type 1 gets [1,2,3] and type 2 gets [4,7].
                for(int i=0;i<genericEntityList.size();i++)
                {
                    String geIdStr = (String)genericEntityList.elementAt(i++);
                    String optionListStr = (String)genericEntityList.elementAt(i);
                    
                    Long geId = StringUtil.getLongValue(geIdStr,0L);
                    // A type id that parses to 0 or below skips the whole pair, option list
                    // included.
                    if(geId>0)
                    {
                        Vector optionVector = new Vector();
                        Vector permissionList = StringUtil.split(optionListStr, ",");
                        if(permissionList!=null)
                        {
                            for(int j=0; j<permissionList.size(); j++)
                            {
                                // Options parsing to 0 are dropped, in line with NO_STATUS.
                                int option = StringUtil.getIntValue((String)permissionList.elementAt(j), (int)NO_STATUS);
                                if(option != NO_STATUS)
                                {
                                    optionVector.addElement(new Integer(option));
                                }
                            }
                        }
                        
                        // put replaces any earlier vector for the same type, so the last pair for
                        // a repeated type id wins.
                        this.genericEntityOptionMap.put(geId, optionVector);
                    }
                }
            }
        }
    }
    
    /**
     * Appends Integer option ids to accessList, skipping tokens that getIntValue turns into 0. For
     * example, "17,18," adds 17 and 18.
     */
    public void readPermissionsFromString(String s)
    {
        if(s!=null)
        {
            Vector v = StringUtil.split(s, ",");
            if(v!=null)
            {
                for(int i=0; i<v.size(); i++)
                {
                    int accessId = StringUtil.getIntValue((String)v.elementAt(i), (int)NO_STATUS);
                    if(accessId!=NO_STATUS)
                    {
                        accessList.addElement(new Integer(accessId));
                    }
                }
            }
        }
    }
    
    /**
     * The map keeps the given vector itself, so later changes the caller makes to it show up in
     * canAccessGenericEntity. Any earlier entry for geId is replaced. Elements must be Integer for
     * containsInt and toString.
     */
    public void addGeAccessList(long geId, Vector accessList)
    {
        genericEntityOptionMap.put(geId, accessList);
    }
    
    /**
     * Same parsing as readPermissionsFromString, but into a new vector that is returned without
     * touching this object. Pass the result to addGeAccessList to store it for a type.
     */
    public Vector readGePermissionsFromString(String s)
    {
        Vector option = new Vector();
        if(s!=null)
        {
            Vector v = StringUtil.split(s, ",");
            if(v!=null)
            {
                for(int i=0; i<v.size(); i++)
                {
                    int optionId = StringUtil.getIntValue((String)v.elementAt(i), (int)NO_STATUS);
                    if(optionId!=NO_STATUS)
                    {
                        option.addElement(new Integer(optionId));
                    }
                }
            }
        }
        return option;
    }

    
    /**
     * Appends Long status ids to editCustomersWithStatusList; "-1," stores the wildcard that
     * canEditAllCustomersWith looks for.
     */
    public void readEditCustomersWithStatusListFromString(String s)
    {
        if(s!=null)
        {
            Vector v = StringUtil.split(s, ",");
            if(v!=null)
            {
                for(int i=0; i<v.size(); i++)
                {
                    long status = StringUtil.getLongValue((String)v.elementAt(i), NO_STATUS);
                    if(status!=NO_STATUS)
                    {
                        editCustomersWithStatusList.addElement(new Long(status));
                    }
                }
            }
        }
    }
    
    /**
     * Appends to customerStatusList; a -1 entry later makes isAllCustomerStatus true.
     */
    public void readCustomerStatusListFromString(String s)
    {
        if(s!=null)
        {
            Vector v = StringUtil.split(s, ",");
            if(v!=null)
            {
                for(int i=0; i<v.size(); i++)
                {
                    long status = StringUtil.getLongValue((String)v.elementAt(i), NO_STATUS);
                    if(status!=NO_STATUS)
                    {
                        customerStatusList.addElement(new Long(status));
                    }
                }
            }
        }
    }
    
    /**
     * Appends to woStatusList; a -1 entry later makes isAllWorkOrderStatus true.
     */
    public void readWoStatusListFromString(String s)
    {
        if(s!=null)
        {
            Vector v = StringUtil.split(s, ",");
            if(v!=null)
            {
                for(int i=0; i<v.size(); i++)
                {
                    long status = StringUtil.getLongValue((String)v.elementAt(i), NO_STATUS);
                    if(status!=NO_STATUS)
                    {
                        woStatusList.addElement(new Long(status));
                    }
                }
            }
        }
    }
    
    /**
     * Appends to scWoStatusList. fromString never calls this, so it runs only when a caller
     * invokes it directly.
     */
    public void readScWoStatusListFromString(String s)
    {
        if(s!=null)
        {
            Vector v = StringUtil.split(s, ",");
            if(v!=null)
            {
                for(int i=0; i<v.size(); i++)
                {
                    long status = StringUtil.getLongValue((String)v.elementAt(i), NO_STATUS);
                    if(status!=NO_STATUS)
                    {
                        scWoStatusList.addElement(new Long(status));
                    }
                }
            }
        }
    }
    
    /**
     * Appends form ids to mobiFormList; -1 is the wildcard checked by isAllMobiForm.
     */
    public void readMobiFormListFromString(String s)
    {
        if(s!=null)
        {
            Vector v = StringUtil.split(s, ",");
            if(v!=null)
            {
                for(int i=0; i<v.size(); i++)
                {
                    long status = StringUtil.getLongValue((String)v.elementAt(i), NO_STATUS);
                    if(status!=NO_STATUS)
                    {
                        mobiFormList.addElement(new Long(status));
                    }
                }
            }
        }
    }
    
    /**
     * Appends user ids to accessableUserList; -1 is the wildcard checked by isAllUsers.
     */
    public void readAccessableUserListFromString(String s)
    {
        if(s!=null)
        {
            Vector v = StringUtil.split(s, ",");
            if(v!=null)
            {
                for(int i=0; i<v.size(); i++)
                {
                    long status = StringUtil.getLongValue((String)v.elementAt(i), NO_STATUS);
                    if(status!=NO_STATUS)
                    {
                        accessableUserList.addElement(new Long(status));
                    }
                }
            }
        }
    }
    
    /**
     * Appends group ids to accessableGroupList. A -1 here is stored, but canAccessGroup does not
     * treat it as a wildcard.
     */
    public void readAccessableGroupListFromString(String s)
    {
        if(s!=null)
        {
            Vector v = StringUtil.split(s, ",");
            if(v!=null)
            {
                for(int i=0; i<v.size(); i++)
                {
                    long status = StringUtil.getLongValue((String)v.elementAt(i), NO_STATUS);
                    if(status!=NO_STATUS)
                    {
                        accessableGroupList.addElement(new Long(status));
                    }
                }
            }
        }
    }

    /**
     * Appends branch ids to accessableBranchList from the tenth section.
     */
    public void readBranchListFromString(String s)
    {
        if(s!=null)
        {
            Vector v = StringUtil.split(s, ",");
            if(v!=null)
            {
                for(int i=0; i<v.size(); i++)
                {
                    long status = StringUtil.getLongValue((String)v.elementAt(i), NO_STATUS);
                    if(status!=NO_STATUS)
                    {
                        accessableBranchList.addElement(new Long(status));
                    }
                }
            }
        }
    }
    
    /**
     * True only when woStatusList contains -1. Null or empty lists give false.
     */
    public boolean isAllWorkOrderStatus()
    {
        if(woStatusList!=null && woStatusList.size() > 0 && 
                contains(woStatusList, ALL_STATUS))
        {
            return true;
        }
        return false;
    }
    
    public boolean isAllCustomerStatus()
    {
        if(customerStatusList!= null && customerStatusList.size() > 0 &&
                contains(customerStatusList,ALL_STATUS))
        {
            return true;
        }
        return false;
    }

    
    /**
     * True only when editCustomersWithStatusList contains -1; canEditCustomerWithStatus relies on
     * it to grant every status.
     */
    public boolean canEditAllCustomersWith()
    {
        if(editCustomersWithStatusList!= null && editCustomersWithStatusList.size() > 0 &&
                contains(editCustomersWithStatusList,ALL_STATUS))
        {
            return true;
        }
        return false;
    }
    
    /**
     * True only when accessableUserList contains -1.
     */
    public boolean isAllUsers()
    {
        if(accessableUserList!= null && accessableUserList.size() > 0 &&
                contains(accessableUserList,ALL_STATUS))
        {
            return true;
        }
        return false;
    }
    
    public boolean isAllMobiForm()
    {
        if(mobiFormList!= null && mobiFormList.size() > 0 &&
                contains(mobiFormList,ALL_STATUS))
        {
            return true;
        }
        return false;
    }
    
    
    /**
     * Checks the wildcard first, then an exact match. With [3,-1] any status passes; with [3,5], 5
     * passes and 4 does not. A null or empty list denies everything.
     */
    public boolean hasWorkOrderStatus(long status)
    {
        if(isAllWorkOrderStatus())
        {
            return true;
        }
        if(woStatusList!=null && woStatusList.size()>0)
        {
            return contains(woStatusList,status);
        }
        return false;
    }
    
    /**
     * Same wildcard-then-exact check as hasWorkOrderStatus, against editCustomersWithStatusList.
     */
    public boolean canEditCustomerWithStatus(long status)
    {
        if(canEditAllCustomersWith())
        {
            return true;
        }
        if(editCustomersWithStatusList!=null && editCustomersWithStatusList.size()>0)
        {
            return contains(editCustomersWithStatusList,status);
        }
        return false;
    }
    
    
    /**
     * Same wildcard-then-exact check against customerStatusList; null or empty means no status is
     * allowed.
     */
    public boolean hasCustomerStatus(long status)
    {
        if(isAllCustomerStatus())
        {
            return true;
        }
        if(customerStatusList!=null && customerStatusList.size()>0)
        {
            return contains(customerStatusList,status);
        }
        return false;
    }
    
    /**
     * Honors the -1 wildcard, then looks for the exact user id. An empty list gives false through
     * contains.
     */
    public boolean canAccessUser(long userId)
    {
        if(isAllUsers())
        {
            return true;
        }
        if(accessableUserList!=null)
        {
            return contains(accessableUserList, userId);
        }
        return false;
    }
    
    /**
     * Only an exact match counts here: with no wildcard check, a -1 in the list matches only
     * groupId -1.
     */
    public boolean canAccessGroup(long groupId)
    {
        if( accessableGroupList!=null)
        {
            return contains(accessableGroupList, groupId);
        }
        return false;
    }
    
    /**
     * Wildcard first, then the exact form id.
     */
    public boolean hasMobiForm(long formId)
    {
        if(isAllMobiForm())
        {
            return true;
        }
        if(mobiFormList!=null && mobiFormList.size()>0)
        {
            return contains(mobiFormList,formId);
        }
        return false;
    }
    
    
    
    /**
     * Linear scan comparing long values. Every element must be a Long, otherwise the cast throws
     * ClassCastException; a null list gives false.
     */
    public boolean contains(Vector v, long key)
    {
        if(v != null)
        {
            for(int i=0; i<v.size(); i++)
            {
                Long id = (Long) v.elementAt(i);
                if(id.longValue() == key)
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Integer counterpart of contains, used for the option vectors in genericEntityOptionMap.
     */
    public boolean containsInt(Vector v, int key)
    {
        if(v != null)
        {
            for(int i=0; i<v.size(); i++)
            {
                Integer id = (Integer) v.elementAt(i);
                if(id.intValue() == key)
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * entityTypeId is autoboxed to Long to match the map keys. An unknown type or a null vector
     * gives false, and there is no wildcard for option ids here.
     */
    public boolean canAccessGenericEntity(int optionId, long entityTypeId)
    {
        if(genericEntityOptionMap != null)
        {
            if(genericEntityOptionMap.containsKey(entityTypeId))
            {
                Vector option = genericEntityOptionMap.get(entityTypeId);
                if(option != null)
                {
                    if( containsInt(option, optionId))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The getters return the live vectors and the setters store the given reference, so changes on
     * either side are shared. The queries and toString treat a null list as empty, but the
     * read...FromString methods add to the current vector and need it to be non-null.
     */
    public Vector getCustomerStatusList()
    {
        return customerStatusList;
    }
    public void setCustomerStatusList(Vector customerStatusList)
    {
        this.customerStatusList = customerStatusList;
    }
    
    public Vector getAccessableUserList()
    {
        return accessableUserList;
    }
    public void setAccessableUserList(Vector accessableUserList)
    {
        this.accessableUserList = accessableUserList;
    }
    
    public Vector getAccessableGroupList()
    {
        return accessableGroupList;
    }
    public void setAccessableGroupList(Vector accessableGroupList)
    {
        this.accessableGroupList = accessableGroupList;
    }
    public Vector getWoStatusList()
    {
        return woStatusList;
    }
    public void setWoStatusList(Vector woStatusList)
    {
        this.woStatusList = woStatusList;
    }
    public Vector getMobiFormList()
    {
        return mobiFormList;
    }
    public void setMobiFormList(Vector mobiFormList)
    {
        this.mobiFormList = mobiFormList;
    }
    public Vector getEditCustomersWithStatusList()
    {
        return editCustomersWithStatusList;
    }
    public void setEditCustomersWithStatusList(Vector editCustomersWithStatusList)
    {
        this.editCustomersWithStatusList = editCustomersWithStatusList;
    }

    /**
     * Only reachable through this getter and setter pair, since neither toString nor fromString
     * touch it.
     */
    public Vector getScWoStatusList() {
        return scWoStatusList;
    }

    public void setScWoStatusList(Vector scWoStatusList) {
        this.scWoStatusList = scWoStatusList;
    }

    /**
     * The list filled from the last serialized section.
     */
    public Vector getAccessableBranchList() {
        return accessableBranchList;
    }

    public void setAccessableBranchList(Vector accessableBranchList) {
        this.accessableBranchList = accessableBranchList;
    }
}
