/*
 * Calculator finder that accepts queries containing an arithmetic symbol and rewrites look-alike
 * symbols to ASCII. It evaluates the result with exp4j and shows it to at most two decimals.
 * Because search normalizes before searchWithLimit, the key and text of the suggestion are the
 * normalized expression. Anything exp4j cannot parse throws, and the listener then gets null.
 */
package com.soldevex.search.searcher.impl;

import android.content.Context;

import net.objecthunter.exp4j.ExpressionBuilder;

import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.model.SuggestionGroup;
import com.soldevex.search.model.MathInfo;
import com.soldevex.search.searcher.Result;
import com.soldevex.search.searcher.SuggestionFinder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MathSearcher extends SuggestionFinder<MathInfo> {

    @Override
    protected SuggestionGroup toGroup(Result<MathInfo> result) {
        // The key here is the normalized query, for example "(1+2)*3" rather than "（1+2）×3".
        Suggestion suggestion = new Suggestion(result.getKey(), Suggestion.TYPE_MATH);
        suggestion.setText(result.getKey());
        suggestion.setMathInfo(result.getItems().get(0));
        List<Suggestion> list = new ArrayList<>();
        list.add(suggestion);
        return new SuggestionGroup(list);
    }

    @Override
    protected Result<MathInfo> query2(String query, int limit) {
        MathInfo mathInfo = new MathInfo(query);
        // "#.##" drops trailing zeros and rounds to two decimals. For example, 10/3 shows "3.33"
        // and 2*3 shows "6".
        mathInfo.setResult(new DecimalFormat("#.##").format(new ExpressionBuilder(query).build().evaluate()));
        return new Result<>(query, mathInfo);
    }

    @Override
    public String getPreferenceKey() {
        return "math_suggestion";
    }

    @Override
    public boolean accepts(String query) {
        // This runs before normalize, so it checks the raw symbols. Full-width parentheses alone
        // do not qualify. A hyphenated word such as "e-mail" is accepted, then fails to evaluate
        // and yields null.
        return query.contains("+") || query.contains("-") || query.contains("*") || query.contains("/") || query.contains("÷")
                || query.contains("×") || query.contains("—") || query.matches(".*[\\d)]x[\\d(].*");
    }

    @Override
    protected String normalize(String query) {
        // Maps full-width parentheses, the em dash, ÷, × and the letter x between operands to ASCII,
        // so "（1+2）×3" becomes "(1+2)*3" while "exp(1)" keeps its x.
        return query
                .replaceAll("（", "(")
                .replaceAll("）", ")")
                .replaceAll("—", "-")
                .replaceAll("÷", "/")
                .replaceAll("×", "*")
                .replaceAll("(?<=[\\d)])x(?=[\\d(])", "*");
    }

    @Override
    public int getLimit() {
        // Only one answer is ever produced, so the limit is 1.
        return 1;
    }

    public static MathSearcher newInstance(Context context) {
        return new MathSearcher();
    }
}
