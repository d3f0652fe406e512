package app.data;

import Pa.f_2;
import ta.e_2;
import va.a_2;
import va.b_2;

/**
 * Acceptance is recorded per LegalDocType. saveLegalAcceptance also takes a String.
 */
public interface LegalDocuments {
    Object saveLegalAcceptance(LegalDocType type, String isCustomAccount, e_2 $completion);

    Object loadLegalDocuments(e_2 $completion);

    f_2 observeLegalDocuments();

    Object acceptLegalDocument(LegalDocType type, e_2 $completion);

    enum LegalDocType {
        /**
         * Each constant carries a fixed string, exposed through getValue.
         */
        TermsOfUse("agb"),
        DataPrivacy("dse"),
        Imprint("impressum");

        /**
         * Built once from values() at class initialization, in declaration order.
         */
        private static final a_2 ENTRIES = b_2.a(values());

        private final String value;

        LegalDocType(String value) {
            this.value = value;
        }

        public final String getValue() {
            return value;
        }
    }
}
