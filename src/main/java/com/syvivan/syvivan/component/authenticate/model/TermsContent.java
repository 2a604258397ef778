/*
 * Wraps one content string, set only by the constructor and read through a Lombok getter.
 */
package com.syvivan.syvivan.component.authenticate.model;

import lombok.Getter;
import lombok.ToString;

@ToString
public class TermsContent {
    @Getter
    private String content;

    public TermsContent(String content) {
        this.content = content;
    }
}
