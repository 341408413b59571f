/*
 * Defines, as static constants, the bridge parameter descriptors and the log message descriptors
 * for this bridge, with all display text taken from IbmOpenIGCLiterals. Each option is a
 * BridgeOptionLiteral built from a key string, a BridgeOptionType and name, description and
 * default literals. Each message is a MessageLiteral built from an ID string, a text literal and a
 * MessageLevel. Every field is static final and set once when the class is initialized, so there
 * is no shared mutable state and no call order to respect. The only method returns the fixed
 * prefix string.
 */
package MITI.messages.MIRIbmOpenIGC;

import MITI.literals.IbmOpenIGCLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;
import MITI.util.text.TextLiteralCollection;

/**
 * Holds only static members, so callers use the constants directly and never need an instance.
 */
public class MBC_IBMOPNIGC {
   /**
    * Kept private so callers read it through prefix() rather than depending on the field itself.
    */
   private final static String PREFIX = "IbmOpenIGC";
   
   /**
    * Returns the same constant string on every call, because PREFIX is a final compile-time
    * literal.
    */
   public static String prefix() { return PREFIX; }
    /**
    * General bridge parameter description
    */
   public static final TextLiteralCollection.TextLiteral IGC_URL_DEFAULT
      = IbmOpenIGCLiterals.BP_URL_DEFAULT;
   
   /**
    * Its default is BP_URL_DEFAULT, the same literal that IGC_URL_DEFAULT exposes above, so a
    * change to that literal in IbmOpenIGCLiterals shows up in both places.
    */
   public static final BridgeOptionLiteral IGC_URL
      = new BridgeOptionLiteral("URL",
              BridgeOptionType.STRING,
              IbmOpenIGCLiterals.BP_URL_NAME,
              IbmOpenIGCLiterals.BP_URL_DESC,
              IbmOpenIGCLiterals.BP_URL_DEFAULT
      );
        
   /**
    * Login, password and URL all use the same five-argument layout, differing only in the key
    * string, the type and which group of literals they take.
    */
   public static final BridgeOptionLiteral IGC_LOGIN
      = new BridgeOptionLiteral("User",
              BridgeOptionType.STRING,
              IbmOpenIGCLiterals.BP_LOGIN_NAME,
              IbmOpenIGCLiterals.BP_LOGIN_DESC,
              IbmOpenIGCLiterals.BP_LOGIN_DEFAULT
      );
        
   /**
    * Typed PASSWORD rather than STRING, which is the only difference in construction from
    * IGC_LOGIN.
    */
   public static final BridgeOptionLiteral IGC_PASSWORD
      = new BridgeOptionLiteral("Password",
              BridgeOptionType.PASSWORD,
              IbmOpenIGCLiterals.BP_PASSWORD_NAME,
              IbmOpenIGCLiterals.BP_PASSWORD_DESC,
              IbmOpenIGCLiterals.BP_PASSWORD_DEFAULT
      );
        
   /**
    * The only option in this class typed DIRECTORY, and like the two options that follow it, it
    * has no separate public default constant.
    */
   public static final BridgeOptionLiteral IGC_INFORMATION_SERVER_INSTALL_DIRECTORY
      = new BridgeOptionLiteral("IBM InfoSphere Information Server installation directory",
              BridgeOptionType.DIRECTORY,
              IbmOpenIGCLiterals.BP_INFORMATION_SERVER_INSTALL_DIRECTORY_NAME,
              IbmOpenIGCLiterals.BP_INFORMATION_SERVER_INSTALL_DIRECTORY_DESC,
              IbmOpenIGCLiterals.BP_INFORMATION_SERVER_INSTALL_DIRECTORY_DEFAULT);
        
   /**
    * The key string passed here is "Mapping system name", which differs in wording from the field
    * name and from the BP_DIRECTORY_STRUCTURE_NAME literals it uses.
    */
   public static final BridgeOptionLiteral IGC_DIRECTORY_STRUCTURE_NAME
      = new BridgeOptionLiteral("Mapping system name",
              BridgeOptionType.STRING,
              IbmOpenIGCLiterals.BP_DIRECTORY_STRUCTURE_NAME_NAME,
              IbmOpenIGCLiterals.BP_DIRECTORY_STRUCTURE_NAME_DESC,
              IbmOpenIGCLiterals.BP_DIRECTORY_STRUCTURE_NAME_DEFAULT);
        
   /**
    * Connection mappings bridge parameter description
    */
   public static final TextLiteralCollection.TextLiteral IGC_HOST_SYSTEM_NAME_DEFAULT
      = IbmOpenIGCLiterals.BP_HOST_SYSTEM_NAME_DEFAULT;
        
   /**
    * Shares BP_HOST_SYSTEM_NAME_DEFAULT with IGC_HOST_SYSTEM_NAME_DEFAULT above, following the
    * same pattern as the URL option.
    */
   public static final BridgeOptionLiteral IGC_HOST_SYSTEM_NAME
      = new BridgeOptionLiteral("Host system name",
              BridgeOptionType.STRING,
              IbmOpenIGCLiterals.BP_HOST_SYSTEM_NAME_NAME,
              IbmOpenIGCLiterals.BP_HOST_SYSTEM_NAME_DESC,
              IbmOpenIGCLiterals.BP_HOST_SYSTEM_NAME_DEFAULT
      );
        
   /**
    * Exposes the database default on its own so code can read it without going through the option
    * object; it is the same literal passed to IGC_DATABASE_NAME.
    */
   public static final TextLiteralCollection.TextLiteral IGC_DATABASE_NAME_DEFAULT
      = IbmOpenIGCLiterals.BP_DATABASE_NAME_DEFAULT;
        
   public static final BridgeOptionLiteral IGC_DATABASE_NAME
      = new BridgeOptionLiteral("Database name",
              BridgeOptionType.STRING,
              IbmOpenIGCLiterals.BP_DATABASE_NAME_NAME,
              IbmOpenIGCLiterals.BP_DATABASE_NAME_DESC,
              IbmOpenIGCLiterals.BP_DATABASE_NAME_DEFAULT
      );
        
   /**
    * Same aliasing as the host and database defaults: this field and IGC_SCHEMA_NAME refer to one
    * BP_SCHEMA_NAME_DEFAULT literal.
    */
   public static final TextLiteralCollection.TextLiteral IGC_SCHEMA_NAME_DEFAULT
      = IbmOpenIGCLiterals.BP_SCHEMA_NAME_DEFAULT;
   
   public static final BridgeOptionLiteral IGC_SCHEMA_NAME
      = new BridgeOptionLiteral("Schema name",
              BridgeOptionType.STRING,
              IbmOpenIGCLiterals.BP_SCHEMA_NAME_NAME,
              IbmOpenIGCLiterals.BP_SCHEMA_NAME_DESC,
              IbmOpenIGCLiterals.BP_SCHEMA_NAME_DEFAULT
      );
        
   /**
    * A plain STRING option whose default comes from BP_CONNECTIONS_DEFAULT, like most options
    * here.
    */
   public static final BridgeOptionLiteral IGC_CONNECTIONS
      = new BridgeOptionLiteral("Connections",
              BridgeOptionType.STRING,
              IbmOpenIGCLiterals.BP_CONNECTIONS_NAME,
              IbmOpenIGCLiterals.BP_CONNECTIONS_DESC,
              IbmOpenIGCLiterals.BP_CONNECTIONS_DEFAULT
      );
        
   /**
    * The only option in this class constructed with null as its default literal instead of a
    * BP_*_DEFAULT entry.
    */
   public static final BridgeOptionLiteral IGC_MISCELLANEOUS
      = new BridgeOptionLiteral("Miscellaneous",
              BridgeOptionType.STRING,
              IbmOpenIGCLiterals.BP_MISCELLANEOUS_NAME,
              IbmOpenIGCLiterals.BP_MISCELLANEOUS_DESC,
              null
      );
        
   /**
    * Message IDs take the form MBC_IBMOPNIGC_ followed by a letter and a four-digit number, and
    * the numbers ascend in declaration order from 0010 to 0290, with in-between values such as
    * 0015 and 0045 placed where they fall in that sequence.
    */
   public static final MessageLiteral DBG_MSG
         = new MessageLiteral("MBC_IBMOPNIGC_D0010",
            IbmOpenIGCLiterals.DBG_MSG,
            MessageLevel.DEBUG);

   
   /**
    * An ERROR-level message with an E code; its number 0015 sits between the debug message 0010
    * and the summary 0020.
    */
   public static final MessageLiteral EMPTY_IS_INSTALL_DIRECTORY
      = new MessageLiteral("MBC_IBMOPNIGC_E0015", 
            IbmOpenIGCLiterals.EMPTY_IS_INSTALL_DIRECTORY,
            MessageLevel.ERROR);
        
   
   /**
    * A STATUS-level message; S codes here go with STATUS level.
    */
   public static final MessageLiteral PROCESS_SUMMARY
         = new MessageLiteral("MBC_IBMOPNIGC_S0020",
            IbmOpenIGCLiterals.PROCESS_SUMMARY,
            MessageLevel.STATUS);
        
   
   /**
    * Forms a not-found/found pair with ASSET_REG_FOUND below, at ERROR and STATUS level
    * respectively.
    */
   public static final MessageLiteral ASSET_REG_NOT_FOUND
      = new MessageLiteral("MBC_IBMOPNIGC_E0030", 
            IbmOpenIGCLiterals.ASSET_REG_NOT_FOUND,
            MessageLevel.ERROR);
        
   
   public static final MessageLiteral ASSET_REG_FOUND
      = new MessageLiteral("MBC_IBMOPNIGC_S0040",
            IbmOpenIGCLiterals.ASSET_REG_FOUND,
            MessageLevel.STATUS);
        
   
   /**
    * Numbered 0045, between ASSET_REG_FOUND at 0040 and PROCESS_ASSET_REG at 0050.
    */
   public static final MessageLiteral REMOVE_ASSET_REG
      = new MessageLiteral("MBC_IBMOPNIGC_S0045",
            IbmOpenIGCLiterals.REMOVE_ASSET_REG,
            MessageLevel.STATUS);
        
   
   public static final MessageLiteral PROCESS_ASSET_REG
      = new MessageLiteral("MBC_IBMOPNIGC_S0050",
            IbmOpenIGCLiterals.PROCESS_ASSET_REG,
            MessageLevel.STATUS);
        
   /**
    * EXPORT_ASSETS and EXPORT_FLOWS are both DEBUG-level, with consecutive codes 0060 and 0070.
    */
   public static final MessageLiteral EXPORT_ASSETS
      = new MessageLiteral("MBC_IBMOPNIGC_D0060",
            IbmOpenIGCLiterals.EXPORT_ASSETS,
            MessageLevel.DEBUG);
        
   public static final MessageLiteral EXPORT_FLOWS
      = new MessageLiteral("MBC_IBMOPNIGC_D0070",
            IbmOpenIGCLiterals.EXPORT_FLOWS,
            MessageLevel.DEBUG);
        
   
   /**
    * Despite its name, this is reported at STATUS level with an S code, not at ERROR level.
    */
   public static final MessageLiteral REQUEST_FAIL
      = new MessageLiteral("MBC_IBMOPNIGC_S0075",
            IbmOpenIGCLiterals.REQUEST_FAIL,
            MessageLevel.STATUS);
        
   
   /**
    * PREPARE_XML and SAVE_FILE are DEBUG-level messages with consecutive codes 0080 and 0090.
    */
   public static final MessageLiteral PREPARE_XML
      = new MessageLiteral("MBC_IBMOPNIGC_D0080", 
            IbmOpenIGCLiterals.PREPARE_XML,
            MessageLevel.DEBUG);
        
   
   public static final MessageLiteral SAVE_FILE
         = new MessageLiteral("MBC_IBMOPNIGC_D0090",
            IbmOpenIGCLiterals.SAVE_FILE,
            MessageLevel.DEBUG);
        
   
   public static final MessageLiteral CREATE_DATA_CONNECTION
         = new MessageLiteral("MBC_IBMOPNIGC_S0100",
            IbmOpenIGCLiterals.CREATE_DATA_CONNECTION,
            MessageLevel.STATUS);
         
   /**
    * ERROR-level with code 0110; the next message jumps to 0130.
    */
   public static final MessageLiteral SUMMARY_MODEL_NOT_FOUND
      = new MessageLiteral("MBC_IBMOPNIGC_E0110",
            IbmOpenIGCLiterals.SUMMARY_MODEL_NOT_FOUND,
            MessageLevel.ERROR);
   
   public static final MessageLiteral DETECT_SRC_TOOL
         = new MessageLiteral("MBC_IBMOPNIGC_S0130",
            IbmOpenIGCLiterals.DETECT_SRC_TOOL,
            MessageLevel.STATUS);
   
   /**
    * This message and CAN_NOT_DETECT_SRC_MODEL_FAMILY are WARNING-level, with codes 0140 and 0145,
    * and follow the STATUS message DETECT_SRC_TOOL.
    */
   public static final MessageLiteral CAN_NOT_DETECT_SRC_TOOL
         = new MessageLiteral("MBC_IBMOPNIGC_W0140",
            IbmOpenIGCLiterals.CAN_NOT_DETECT_SRC_TOOL,
            MessageLevel.WARNING);
  
   public static final MessageLiteral CAN_NOT_DETECT_SRC_MODEL_FAMILY
         = new MessageLiteral("MBC_IBMOPNIGC_W0145",
            IbmOpenIGCLiterals.CAN_NOT_DETECT_SRC_MODEL_FAMILY,
            MessageLevel.WARNING);

   /**
    * CONNECTION_MAPPING_HELP and CONNECTION_MAPPING_ENTRY share STATUS level and take consecutive
    * codes 0150 and 0160.
    */
   public static final MessageLiteral CONNECTION_MAPPING_HELP
         = new MessageLiteral("MBC_IBMOPNIGC_S0150",
            IbmOpenIGCLiterals.CONNECTION_MAPPING_HELP,
            MessageLevel.STATUS);
   
   public static final MessageLiteral CONNECTION_MAPPING_ENTRY
         = new MessageLiteral("MBC_IBMOPNIGC_S0160",
            IbmOpenIGCLiterals.CONNECTION_MAPPING_ENTRY,
            MessageLevel.STATUS);
   
   
   /**
    * ERROR-level, unlike the STATUS-level connection mapping messages around it.
    */
   public static final MessageLiteral WRONG_CONNECTION_MAP_SPEC
         = new MessageLiteral("MBC_IBMOPNIGC_E0170",
            IbmOpenIGCLiterals.WRONG_CONNECTION_MAP_SPEC,
            MessageLevel.ERROR);
   
   public static final MessageLiteral FOUND_CONNECTIONS
         = new MessageLiteral("MBC_IBMOPNIGC_S0180",
            IbmOpenIGCLiterals.FOUND_CONNECTIONS,
            MessageLevel.STATUS);
   
   /**
    * Forms a pair with STORE_CONNECTION__NOT_MAPPED below: this one is STATUS-level, while the
    * not-mapped case is raised to WARNING.
    */
   public static final MessageLiteral STORE_CONNECTION_MAPPED_TO
         = new MessageLiteral("MBC_IBMOPNIGC_S0190",
            IbmOpenIGCLiterals.STORE_CONNECTION_MAPPED_TO,
            MessageLevel.STATUS);
   public static final MessageLiteral STORE_CONNECTION__NOT_MAPPED
         = new MessageLiteral("MBC_IBMOPNIGC_W0200",
            IbmOpenIGCLiterals.STORE_CONNECTION__NOT_MAPPED,
            MessageLevel.WARNING);
   
   public static final MessageLiteral FOUND_CONNECTION_MAPPINGS
         = new MessageLiteral("MBC_IBMOPNIGC_S0210",
            IbmOpenIGCLiterals.FOUND_CONNECTION_MAPPINGS,
            MessageLevel.STATUS);
   
   /**
    * STATUS-level, whereas CONNECTION_MAPPING_WRONG right after it is ERROR-level with code 0230.
    */
   public static final MessageLiteral CONNECTION_MAPPING_FOR
         = new MessageLiteral("MBC_IBMOPNIGC_S0220",
            IbmOpenIGCLiterals.CONNECTION_MAPPING_FOR,
            MessageLevel.STATUS);
   
   public static final MessageLiteral CONNECTION_MAPPING_WRONG
         = new MessageLiteral("MBC_IBMOPNIGC_E0230",
            IbmOpenIGCLiterals.CONNECTION_MAPPING_WRONG,
            MessageLevel.ERROR);
   
   /**
    * The last STATUS-level message in the class; the codes after it belong to DEBUG- and
    * ERROR-level messages.
    */
   public static final MessageLiteral PROGRESS_PROCESSING
         = new MessageLiteral("MBC_IBMOPNIGC_S0240",
            IbmOpenIGCLiterals.PROGRESS_PROCESSING,
            MessageLevel.STATUS);
   
   /**
    * Paired with ISTOOL_STDERR below; both are DEBUG-level, with codes 0250 and 0260.
    */
   public static final MessageLiteral ISTOOL_STDOUT
      = new MessageLiteral("MBC_IBMOPNIGC_D0250",
            IbmOpenIGCLiterals.ISTOOL_STDOUT,
            MessageLevel.DEBUG);
        
   public static final MessageLiteral ISTOOL_STDERR
      = new MessageLiteral("MBC_IBMOPNIGC_D0260",
            IbmOpenIGCLiterals.ISTOOL_STDERR,
            MessageLevel.DEBUG);
      
   /**
    * DEBUG-level despite reporting a name that is not unique, so it is logged only at that level.
    */
   public static final MessageLiteral CM_NAME_NOT_UNIQUE
      = new MessageLiteral("MBC_IBMOPNIGC_D0270",
            IbmOpenIGCLiterals.CM_NAME_NOT_UNIQUE,
            MessageLevel.DEBUG);
      
   public static final MessageLiteral CAN_NOT_GET_PORT
      = new MessageLiteral("MBC_IBMOPNIGC_D0280",
            IbmOpenIGCLiterals.CAN_NOT_GET_PORT,
            MessageLevel.ERROR);
      
   /**
    * DEBUG-level, with the highest code in the class, 0290.
    */
   public static final MessageLiteral CAN_NOT_PARSE_URL
      = new MessageLiteral("MBC_IBMOPNIGC_D0290",
            IbmOpenIGCLiterals.CAN_NOT_PARSE_URL,
            MessageLevel.DEBUG);
}
