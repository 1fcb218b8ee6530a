// Stand-in: obfuscated alternative-billing listener of the Play Billing client (internals not served); always passed as null.
package za;

public interface a_2 {
}
