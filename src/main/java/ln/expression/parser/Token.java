/*
 * Represents one lexical token as an immutable value: a TokenType plus at most one payload, kept
 * in the field that matches that type while every other payload field stays null. All constructors
 * are private, so tokens are only built through the static factories, and each factory picks the
 * type and fills one payload field or none. Equality, hashing and the string form look at the type
 * alone, so comparing tokens matches kinds, not values.
 */
package ln.expression.parser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

public class Token {

    /**
     * End-of-stream marker, carrying no payload.
     */
    public static Token createEOS() {
        return new Token(TokenType.EOS);
    }

    private final TokenType type;
    private final BigDecimal number;
    private final String identifier;
    private final LocalDate date;
    private final String stringLiteral;
    private final LocalTime time;
    private final LocalDateTime timeStamp;

    private Token(TokenType type) {
        this(type, null, null, null, null, null, null);
    }

    private Token(TokenType type, final String identifier) {
        this(type, null, identifier, null, null, null, null);
    }

    private Token(BigDecimal number) {
        this(TokenType.NUMBER, number, null, null, null, null, null);
    }

    /**
     * Every other constructor delegates here, and the fields are final, so a token's content is
     * fixed once this returns.
     */
    private Token(TokenType type, BigDecimal number, String identifier, LocalDate date, String stringLiteral, LocalTime time, LocalDateTime timeStamp) {
        this.type = type;
        this.number = number;
        this.identifier = identifier;
        this.date = date;
        this.stringLiteral = stringLiteral;
        this.time = time;
        this.timeStamp = timeStamp;
    }

    private Token(LocalTime time) {
        this(TokenType.TIME, null, null, null, null, time, null);
    }

    private Token(LocalDate date) {
        this(TokenType.DATE, null, null, date, null, null, null);
    }

    private Token(LocalDateTime timeStamp) {
        this(TokenType.TIME_STAMP, null, null, null, null, null, timeStamp);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Token token = (Token) o;

        // Payload is ignored: createNumber(1) equals createNumber(2) because both have type
        // NUMBER, and the same holds for differing dates, strings or identifiers.
        return type == token.type;

    }

    @Override
    public int hashCode() {
        // Hashes only the type to stay consistent with equals; forType(null) would give a token
        // with a null type, which hashes to 0.
        return type != null ? type.hashCode() : 0;
    }

    public static Token createNumber(BigDecimal number) {
        return new Token(number);
    }

    public BigDecimal getNumber() {
        return number;
    }

    public TokenType getType() {
        return type;
    }

    public static Token createIdentifier(String identifier) {
        return new Token(TokenType.IDENTIFIER, identifier);
    }

    public String getIdentifier() {
        return identifier;
    }

    public LocalDate getDate() {
        return date;
    }

    public static Token createNotEquals() {
        return new Token(TokenType.NOT_EQUALS);
    }

    public static Token createDate(LocalDate date) {
        return new Token(date);
    }

    public static Token createTime(LocalTime time) {
        return new Token(time);
    }

    public static Token createTimestamp(LocalDateTime timestamp) {
        return new Token(timestamp);
    }

    @Override
    public String toString() {
        // Prints only the type, for example Token{type=NUMBER}, so the number or text itself is
        // not shown.
        return "Token{" +
                "type=" + type +
                '}';
    }

    /**
     * The text goes into stringLiteral, not identifier, so getIdentifier returns null for STRING
     * tokens.
     */
    public static Token createStringLiteral(String buffer) {
        return new Token(TokenType.STRING, null, null, null, buffer, null, null);
    }

    public String getStringLiteral() {
        return stringLiteral;
    }

    public LocalTime getTime() {
        return time;
    }

    public LocalDateTime getTimeStamp() {
        return timeStamp;
    }

    /**
     * Leaves every payload field null whatever the type; for a payload type such as NUMBER the
     * matching getter would then return null.
     */
    public static Token forType(TokenType type) {
        return new Token(type);
    }

    /**
     * Uses the same identifier field as createIdentifier and createKeywordColumn, so only the type
     * tells these three kinds apart.
     */
    public static Token createUnqoutedIdentifier(String identifier) {
        return new Token(TokenType.UNQUOTED_IDENTIFIER, null, identifier, null, null, null, null);
    }

    public static Token createKeywordColumn(String identifier) {
        return new Token(TokenType.MAGIC_COLUMN_IDENTIFIER, null, identifier, null, null, null, null);
    }
}
