package ln.expression.parser;

/**
 * TokenType: the categories of tokens produced by the parser
 */
public enum TokenType { // $codepro.audit.disable maxValuesSize

        // operators

        CALL,       // "CALL"
        PLUS,       // "+"
        MINUS,      // "-"
        STAR,       // "*"
        SLASH,      // "/"
        EQUALS,     // "="
        GREATER_EQUALS,     // ">="
        GREATER,    // ">"
        LESS,       // "<"
        LESS_EQUALS,    // "<="
        LPAREN,     // "("
        RPAREN,     // ")"

        // Value types

        NUMBER,     // numeric literal
        TRUE,       // TRUE
        FALSE,      // FALSE
        
        // compound operators

        AND,        // "AND"
        OR,         // "OR"
        NOT,        // "NOT"
        CONTAINS,   // "CONTAINS"

        EOS,        // end-of-source

        IDENTIFIER,         // identifiers

        NOT_EQUALS,         // "!="
        DATE,               // "DATE"
        TIME,               // "TIME"
        TIME_STAMP,         // "TIME_STAMP"
        STRING,             // arbitrary string data

        // Keywords

        COMMA,              // ","
        COLUMNS,            // "COLUMNS"
        DOT,                // "."
        SELECT,             // "SELECT"
        FROM,               // "FROM"
        RESOURCE,           // "RESOURCE"
        ORDER,              // "ORDER"
        BY,                 // "BY"
        ASC,                // "ASC"
        DESC,               // "DESC"
        WHERE,              // "WHERE"
        SEMICOLON,          // ";"
        NIL,                // "null"
        ALTER,              // "ALTER"
        CREATE,             // "CREATE"
        ADD,                // "ADD"
        SET,                // "SET"
        BETWEEN,            // "BETWEEN"
        IN,                 // "IN"
        LIKE,               // "LIKE"
        DELETE,             // "DELETE"
        UPDATE,             // "UPDATE"
        INSERT,             // "INSERT"
        INCLUDING,          // "INCLUDING"
        ALL,                // "ALL"
        LEVELS,             // "LEVELS"
        OF,                 // "OF"
        AS,                 // "AS"

        // special types for parsing

        RESOURCE_DOT,       // "Resource."


        UNQUOTED_IDENTIFIER,    // a sequence of characters that are unquoted in the source string

        MAGIC_COLUMN_IDENTIFIER,

        INCLUDING_IDENTIFIERS,  // a sequence of including IDs

        DISTINCT         // DISTINCT
}
